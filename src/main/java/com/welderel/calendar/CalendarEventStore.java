/*
 * Reads and writes travel events in the device calendar through a ContentResolver, with column
 * names and URIs taken from a CalendarProvider chosen by API level. Reads turn calendar instance
 * rows into ItineraryItem objects, keeping the calendar event id in the comment field and the
 * reminder minutes in the sequence field. Deletes and updates find rows by that stored id. Inserts
 * write times in UTC and add a reminder for confirmed events.
 */
package com.welderel.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.galletix.schemas.itinerary.ItineraryItem;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CalendarEventStore {
	private static final String TAG = CalendarEventStore.class.getSimpleName();

	/**
	 * Assigned once in the constructor: the legacy string mapping below API 14
	 * (ICE_CREAM_SANDWICH), CalendarContract constants otherwise. Every query below takes its
	 * names and URIs from it.
	 */
	public CalendarProvider provider;
	private Context context;

	public CalendarEventStore(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			provider = new CalendarProviderLegacy(this);
		} else {
			provider = new CalendarProviderModern(this);
		}

		this.context = context;
	}

	/**
	 * Returns one pair per calendar row, with the id as the name and the display name as the
	 * value; the third projected column is not read. The cursor is closed even if reading fails.
	 */
	public List<NameValuePair> getCalendars() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
				provider.getCalendarsUri(),
				new String[] {
					provider.getInstanceIdColumn(),
					provider.getCalendarDisplayNameColumn(),
					provider.getCalendarTimezoneColumn()
				},
				null,
				null,
				null);
			// moveToFirst returns false on an empty result, so an empty list is returned.
			boolean calendarsDone = cursor.moveToFirst();

			while (calendarsDone) {
				String calendarId = cursor.getString(0);
				String calendarName = cursor.getString(1);
				list.add(new BasicNameValuePair(calendarId, calendarName));
				calendarsDone = cursor.moveToNext();
			}
		} finally {
			DataStreams.closeCursor(cursor);
		}

		return list;
	}

	/**
	 * Queries the instances table for calendarId between rangeStart and rangeEnd, both epoch
	 * millis appended as path segments, so a recurring event can yield one row per occurrence.
	 */
	public List<ItineraryItem> queryEvents(final String calendarId, final long rangeStart, final long rangeEnd) {
		List<ItineraryItem> events = new ArrayList<ItineraryItem>();
		ContentResolver cr = context.getContentResolver();
		Uri.Builder builder = provider.getInstancesUri().buildUpon();

		ContentUris.appendId(builder, rangeStart);
		ContentUris.appendId(builder, rangeEnd);

		Cursor cursor = null;
		try {
			cursor = cr.query(
				// list all instances (both confirmed and unconfirmed) in the time range
				builder.build(),
				new String[] {
					provider.getInstanceEventIdColumn(),
					provider.getInstanceTitleColumn(),
					provider.getInstanceBeginColumn(),
					provider.getInstanceEndColumn(),
					provider.getInstanceAllDayColumn(),
					provider.getInstanceLocationColumn(),
					provider.getInstanceDescriptionColumn(),
					provider.getInstanceAvailabilityColumn(),
					provider.getInstanceHasAlarmColumn()
				},
				provider.getCalendarIdSelectionColumn() + "=?",
				new String[] {calendarId},
				null);
			boolean instancesDone = cursor.moveToFirst();

			while (instancesDone) {
				// Column indexes follow the projection order: 0 event id, 1 title, 2 begin, 3 end,
				// 4 all-day, 5 location, 6 description, 7 availability, 8 has-alarm.
				String description = cursor.getString(6);
				String identifier = ItineraryItem.extractIdentifier(description);

				// Only events whose description carries an identifier string are handled.
				if (StringUtils.isNotBlank(identifier)) {
					ItineraryItem event = new ItineraryItem();

					// event id of this instance
					String eventId = cursor.getString(0);

					// deleteEvent and updateEvent read the event id back from the comment field.
					event.setComment(eventId);
					event.setSource(cursor.getString(1));
					event.setStartTime(new Date(cursor.getLong(2)));
					event.setEndTime(new Date(cursor.getLong(3)));
					// Flag columns are read as strings, and any value other than "0" counts as
					// true; for example "1" in column 4 marks the event all-day.
					event.setAllDay(!cursor.getString(4).equals("0"));
					event.setOwner(cursor.getString(5));
					event.setNotesFromText(cursor.getString(6));
					event.setFree(!cursor.getString(7).equals("0"));
					// The has-alarm flag becomes the confirmed flag, and the reminder is read only
					// for confirmed events.
					event.setConfirmed(!cursor.getString(8).equals("0"));

					if (event.isConfirmed()) {
						Cursor reminder = null;
						try {
							reminder =
								cr.query(
									provider.getRemindersUri(),
									new String[] {
										provider.getReminderMinutesColumn()
									},
									provider.getReminderEventIdColumn() + "=?",
									new String[] {eventId},
									null);

							// Minutes are copied only when exactly one reminder row exists; with
							// none or several, sequence stays unset. A non-numeric value makes
							// parseInt throw out of the method after both cursors are closed.
							if (reminder.getCount() == 1 && reminder.moveToFirst()) {
								String minutes = reminder.getString(0);
								event.setSequence(Integer.parseInt(minutes));
							}
						} finally {
							DataStreams.closeCursor(reminder);
						}
					}

					events.add(event);
				}
				instancesDone = cursor.moveToNext();
			}
		} finally {
			DataStreams.closeCursor(cursor);
		}

		return events;
	}

	/**
	 * Deletes the event row by the id stored in the comment; items whose comment is blank are
	 * ignored.
	 */
	public void deleteEvent(ItineraryItem event) {
		String eventId = event.getComment();
		if (StringUtils.isNotBlank(eventId)) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(
				provider.getEventsUri(),
				provider.getEventIdColumn() + "=?",
				new String[] {eventId});
		}
	}

	/**
	 * Overwrites the times, title, location, description and all-day flag of the row identified by
	 * event's comment with the values from fresh; availability, alarm and reminders stay
	 * unchanged. Any failure, such as a non-numeric id, is logged and not rethrown.
	 */
	public void updateEvent(ItineraryItem event, ItineraryItem fresh) {
		try {
			String eventId = event.getComment();
			if (StringUtils.isNotBlank(eventId)) {
				ContentValues updates = new ContentValues();
				updates.put(provider.getEventStartColumn(), fresh.getAdjustedStartMillis());
				updates.put(provider.getEventEndColumn(), fresh.getAdjustedEndMillis());
				// Adjusted millis are written with the timezone fixed to UTC, the same as in
				// insertEvent.
				updates.put(provider.getEventTimezoneColumn(), "UTC");
				updates.put(provider.getEventTitleColumn(), fresh.getSource());
				updates.put(provider.getEventLocationColumn(), fresh.getOwner());
				updates.put(provider.getEventDescriptionColumn(), fresh.getNotesText());
				updates.put(provider.getEventAllDayColumn(), fresh.isAllDay() ? 1 : 0);

				ContentResolver cr = context.getContentResolver();
				long parsedId = Long.parseLong(eventId);
				Uri existingEvent = ContentUris.withAppendedId(provider.getEventsUri(), parsedId);
				cr.update(existingEvent, updates, null, null);
			}
		} catch (Exception e) {
			DebugLog.logErrorThrowable(TAG, "error parsing event id (update)", e);
		}
	}

	/**
	 * Inserts a new event row into calendarId and, for a confirmed event, one reminder that uses
	 * the event's sequence as its minutes. Exceptions, including a null result URI, are logged and
	 * not rethrown, so the caller does not learn about a failed insert.
	 */
	public void insertEvent(String calendarId, ItineraryItem event) {
		try {
			ContentResolver cr = context.getContentResolver();
			ContentValues entry = new ContentValues();
			entry.put(provider.getEventCalendarIdColumn(), calendarId);
			entry.put(provider.getEventStartColumn(), event.getAdjustedStartMillis());
			entry.put(provider.getEventEndColumn(), event.getAdjustedEndMillis());
			entry.put(provider.getEventTimezoneColumn(), "UTC");
			entry.put(provider.getEventTitleColumn(), event.getSource());
			entry.put(provider.getEventLocationColumn(), event.getOwner());
			entry.put(provider.getEventDescriptionColumn(), event.getNotesText());
			entry.put(provider.getEventAvailabilityColumn(), event.isFree() ? 1 : 0);
			entry.put(provider.getEventAllDayColumn(), event.isAllDay() ? 1 : 0);
			entry.put(provider.getEventHasAlarmColumn(), event.isConfirmed() ? 1 : 0);

			// Attempt to insert the event.
			Uri result = cr.insert(provider.getEventsUri(), entry);

			// The new row id is the last path segment of the returned URI, and it links the
			// reminder row to the event.
			long newId = Long.parseLong(result.getLastPathSegment());

			// If the event is confirmed, then also attach a reminder to it.
			if (event.isConfirmed()) {
				ContentValues reminder = new ContentValues();
				reminder.put(provider.getReminderEventIdColumn(), newId);
				// Method 1 is the alert reminder method in the calendar contract.
				reminder.put(provider.getReminderMethodColumn(), 1);
				reminder.put(provider.getReminderMinutesColumn(), event.getSequence());
				cr.insert(provider.getRemindersUri(), reminder);
			}

		} catch (Exception e) {
			DebugLog.logErrorThrowable(TAG, "error parsing event id (add)", e);
		}
	}
}
