package com.galletix.schemas.itinerary;

import com.galletix.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * An itinerary item.<br>
 * Its <b>identifier</b> is kept inside the notes.<br> 
 *  
 *
 */
public class ItineraryItem {
	
	//Extracts the Identifier from text
	public static String extractIdentifier(String text) {
		
		// Only the last non-empty line is searched. Example: notes ending "Ref Identifier: [AB12]"
		// give "AB12". Returns "" for null or empty text and when the marker is missing.
		String identifier = "";
		List<String> lines = splitLines(text);
		if (lines.size() <= 0) return identifier;
		String lastLine = lines.get(lines.size()-1);
		String print = "Identifier: [";
		int indexStart = lastLine.indexOf(print);
		// This is the first ']' on the line. If it comes before the marker, as in "x] Identifier:
		// [y]", the check below fails and "" is returned.
		int indexEnd = lastLine.indexOf("]");
		if (indexStart > -1 && indexEnd > -1 && indexEnd > indexStart) {
			identifier = lastLine.substring(indexStart + print.length(), indexEnd);
		}
		return identifier;
		
	}
	
	//splits the input text into its non-empty lines

	private static List<String> splitLines(String text) {
		List<String> lines = new ArrayList<String>();
		if (text != null) {
			// StringTokenizer drops empty tokens, so blank lines vanish. A carriage return before
			// each newline stays at the end of its line.
			StringTokenizer parser = new StringTokenizer(text, "\n");
			while (parser.hasMoreTokens()) {
				String token = parser.nextToken();
				lines.add(token);
			}
		}
		return lines;
	}
	
	// -- fields --
	private long id;
	private String title;
	private Date startTime;
	private Date endTime;
	private int offsetMinutes;
	private String availability;
	private String source;
	private String owner;
	private List<String> notes;
	private boolean confirmed;
	/**
	 * Set by normalizeDates even for items that are not all-day. Later changes to allDay or the
	 * dates are then not normalized.
	 */
	private boolean normalized = false;
	private int sequence;
	private boolean allDay;
	private String comment;
	
	// -- getters/setters --
	/**
	 * The ID of the item.
	 */
	public long getId() {
		return id;
	}

	/**
	 * @see getId()
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the title of the item
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @see getTitle()
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The item's starting time.
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @see getStartTime()
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * The item's ending time.
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * @see getEndTime()
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * Offset minutes of local time for this item, subtracted from the start and end times of non all-day items. 
	 */
	public int getOffsetMinutes() {
		return offsetMinutes;
	}

	/**
	 * @see getOffsetMinutes()
	 */
	public void setOffsetMinutes(int offsetMinutes) {
		this.offsetMinutes = offsetMinutes;
	}

	/**
	 * Can be one of {FREE|BUSY} or another string.
	 */
	public String getAvailability() {
		return availability;
	}

	/**
	 * @see getAvailability()
	 */
	public void setAvailability(String availability) {
		this.availability = availability;
	}

	/**
	 * The source of the item.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @see getSource()
	 */
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * The owner of the item. 
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * @see getOwner()
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Indicates comments associated with this item.
	 */
	public List<String> getNotes() {
		// Created here so callers can always add to the result. equals and hashCode read the field
		// directly, so an item whose list was never requested differs from one with an empty list.
		if (notes == null) {
			notes = new ArrayList<String>();
		}
		return notes;
	}

	/**
	 * @see getNotes()
	 */
	public void setNotes(List<String> notes) {
		// Stores the list by reference. A null argument is replaced by an empty list on the next
		// getNotes call.
		this.notes = notes;
	}

	/**
	 * @see getNotes()
	 * @see getNotesText()
	 */
	public void setNotesFromText(String notes) {
		this.notes = splitLines(notes);
	}

	/**
	 * Each note is followed by a newline, so ["a","b"] gives "a\nb\n". setNotesFromText on this
	 * text gives the same notes back, except that blank notes are lost.
	 */
	public String getNotesText() {
		String text = "";
		Iterator<String> i = getNotes().iterator();
		while (i.hasNext()) {
			text += i.next() + "\n";
		}
		return text;
	}
	
	/**
	 * Empty string when the last note holds no identifier marker.
	 */
	public String getIdentifier() {
		return extractIdentifier(getNotesText());
	}
		
	/**
	 * Indicates whether the item is confirmed.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * @see isConfirmed()
	 */
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	
	/**
	 * The sequence number of the item.
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * @see getSequence()
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	/**
	 * Sets the comment of the item.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Returns the comment of the item.
	 */
	public String getComment() {
		return comment;
	}
	
	public boolean isAllDay() {
		return allDay;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	/**
	 * Availability field is FREE.
	 */
	public boolean isFree() {
		// A null availability, or any string other than "FREE", counts as not free.
		return "FREE".equals(getAvailability());
	}
	
	/**
	 * Sets the availability field to either FREE or BUSY based on arg.
	 */
	public void setFree(boolean free) {
		setAvailability(free ? "FREE" : "BUSY");
	}

	// -- functional --
	public long getAdjustedStartMillis() {
		// Throws NullPointerException if the start time is unset. Example: an offset of 120 takes
		// 7,200,000 ms off the start. All-day items are returned unchanged.
		long start = getStartTime().getTime();
		return isAllDay() ? start : start - getOffsetMinutes()*60000L;
	}
	
	public long getAdjustedEndMillis() {
		long end = getEndTime().getTime();
		return isAllDay() ? end : end - getOffsetMinutes()*60000L;
	}
	
	/**
	 * Make sure that all-day events are on midnight and end one day later<br>
	 * Can be run more than once without changing effect 
	 */
	public void normalizeDates() {
		// Both times must be non-null. Each is truncated to midnight in the calendar from
		// DateUtils2.getGmtNowCalendar. Example: start and end both at 10:30 on one day become
		// that midnight and the next midnight.
		if (!normalized && isAllDay()) {
			long startMillis = getStartTime().getTime();
			Calendar startCalendar = DateUtils2.getGmtNowCalendar();
			startCalendar.setTimeInMillis(startMillis);
			startCalendar.set(Calendar.HOUR_OF_DAY, 0);
			startCalendar.set(Calendar.MINUTE, 0);
			startCalendar.set(Calendar.SECOND, 0);
			startCalendar.set(Calendar.MILLISECOND, 0);
			setStartTime(startCalendar.getTime());
			
			long endMillis = getEndTime().getTime();
			Calendar endCalendar = DateUtils2.getGmtNowCalendar();
			endCalendar.setTimeInMillis(endMillis);
			endCalendar.set(Calendar.HOUR_OF_DAY, 0);
			endCalendar.set(Calendar.MINUTE, 0);
			endCalendar.set(Calendar.SECOND, 0);
			endCalendar.set(Calendar.MILLISECOND, 0);
			// An end already at midnight still moves a full day later. Running this again would
			// lengthen the item, which the normalized flag prevents.
			endCalendar.add(Calendar.DAY_OF_MONTH, 1);
			setEndTime(endCalendar.getTime());						
		}
		
		normalized = true;
		
	}

	// -- utils --
	@Override
	public boolean equals(Object obj) {
		// Compares allDay, start and end times, owner, notes, offset and source only. Id, title,
		// availability, sequence, confirmed, comment and normalized are ignored.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ItineraryItem other = (ItineraryItem) obj;
		if (allDay != other.allDay) {
			return false;
		}
		if (endTime == null) {
			if (other.endTime != null) {
				return false;
			}
		} else if (!endTime.equals(other.endTime)) {
			return false;
		}
		if (owner == null) {
			if (other.owner != null) {
				return false;
			}
		} else if (!owner.equals(other.owner)) {
			return false;
		}
		if (notes == null) {
			if (other.notes != null) {
				return false;
			}
		} else if (!notes.equals(other.notes)) {
			return false;
		}
		if (offsetMinutes != other.offsetMinutes) {
			return false;
		}
		if (startTime == null) {
			if (other.startTime != null) {
				return false;
			}
		} else if (!startTime.equals(other.startTime)) {
			return false;
		}
		if (source == null) {
			if (other.source != null) {
				return false;
			}
		} else if (!source.equals(other.source)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals, so equal items hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + (allDay ? 1231 : 1237);
		result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
		result = prime * result + ((owner == null) ? 0 : owner.hashCode());
		result = prime * result + ((notes == null) ? 0 : notes.hashCode());
		result = prime * result + offsetMinutes;
		result = prime * result + ((startTime == null) ? 0 : startTime.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}

}
