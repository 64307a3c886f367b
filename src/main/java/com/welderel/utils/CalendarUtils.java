/*
 * Reads events from the device calendar content provider for a time window. getEvents first lists
 * every calendar id, then runs one instances query per calendar between the two dates. Each row
 * becomes an Event with final fields and an empty attendee map. Attendees are loaded separately by
 * event id through getAttendees. The provider base URI depends on the platform API level, and
 * sortByStartDate orders a list that getEvents sorts only within each calendar.
 */
package com.welderel.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.galletix.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CalendarUtils {

	/**
	 * Holds one event instance as read from the provider; toString leaves out timezone, allDay and
	 * attendees.
	 */
	public static class Event {
		public final String id;
		public final String title;
		public final String desc;
		public final String location;
		public final Date startDate;
		public final Date endDate;
		public final String timezone;
		public final boolean allDay;
		public final Map<String, String> attendees;

		public Event(String id, String title, String desc, String location, Date startDate, Date endDate, String timeZone,
				boolean allDay) {
			// The shared empty map is immutable, so attendees for these events cannot be added to
			// it and must come from getAttendees.
			this(id, title, desc, location, startDate, endDate, timeZone, allDay, Collections.<String, String> emptyMap());
		}

		public Event(String id, String title, String desc, String location, Date startDate, Date endDate, String timezone,
				boolean allDay, Map<String, String> attendees) {
			this.id = id;
			this.title = title;
			this.desc = desc;
			this.location = location;
			this.startDate = startDate;
			this.endDate = endDate;
			this.timezone = timezone;
			this.allDay = allDay;
			this.attendees = attendees;
		}

		public String toString() {
			return new StringBuilder("Event [").append("id=").append(id).append(", title=").append(title).append(", desc=")
					.append(desc).append(", location=").append(location).append(", startDate=").append(startDate)
					.append(", endDate=").append(endDate).append("]").toString();
		}
	}

	private final static String TAG = CalendarUtils.class.getSimpleName();

	private final Context mContext;

	public CalendarUtils(Context context) {
		mContext = context;
	}

	public List<Event> getEvents(Date startDate, Date endDate) {
		List<Event> events = new ArrayList<Event>();

		ContentResolver cr = mContext.getContentResolver();
		Cursor calendarCursor = cr.query(Uri.parse(getCalendarUriBase() + "/calendars"), new String[] {
				"_id", "displayName", "selected"
		}, null, null, null);
		// A set, so each calendar id is queried once.
		HashSet<String> calendarIds = new HashSet<String>();

		if (calendarCursor != null) {
			// step 1: collect all calendar ids:
			while (calendarCursor.moveToNext()) {
				String calendarId = calendarCursor.getString(0);
				calendarIds.add(calendarId);
			}
			calendarCursor.close();
			// step 2: run an query against each single calendar:
			for (String cid : calendarIds) {
				String instancesUri = getCalendarUriBase() + "/instances/when";
				Uri.Builder calendarUriBuilder = Uri.parse(instancesUri).buildUpon();
				// The window bounds go into the URI path as epoch milliseconds, so both dates must
				// be non-null.
				ContentUris.appendId(calendarUriBuilder, startDate.getTime());
				ContentUris.appendId(calendarUriBuilder, endDate.getTime());
				Cursor cursor = cr.query(calendarUriBuilder.build(), new String[] {
						"_id", "title", "description", "eventLocation", "begin", "end", "eventTimezone", "allDay"
				}, "Calendars._id=" + cid, null, "startDay ASC, startMinute ASC");
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String id = cursor.getString(0);
						String title = cursor.getString(1);
						String desc = cursor.getString(2);
						String location = cursor.getString(3);
						Date start = new Date(cursor.getLong(4));
						Date end = new Date(cursor.getLong(5));
						String timezone = cursor.getString(6);
						// Any non-zero allDay value counts as true.
						boolean allDay = cursor.getInt(7) != 0;

						// lazy instantiation of attendees (in case of use -
						// there are many events and
						// only one of them should be read)
						Event event = new Event(id, title, desc, location, start, end, timezone, allDay);
						events.add(event);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return events;
	}

	public Map<String, String> getAttendees(String eventId) {
		Map<String, String> attendeesMap = new HashMap<String, String>();
		ContentResolver cr = mContext.getContentResolver();
		Uri attendeesUri = Uri.parse(getCalendarUriBase() + "/attendees");

		Cursor attendeesCursor = cr.query(attendeesUri, new String[] {
				"attendeeName", "attendeeEmail"
		}, "event_id=?", new String[] { String.valueOf(eventId) }, null);
		if (attendeesCursor != null) {
			while (attendeesCursor.moveToNext()) {
				String name = attendeesCursor.getString(0);
				String email = attendeesCursor.getString(1);
				attendeesMap.put(name, email);
			}
			attendeesCursor.close();
		}

		return attendeesMap;
	}

	private String getCalendarUriBase() {
		// Above API level 7 the newer authority is used, and on level 7 or below the older one.
		// Build.VERSION.SDK is parsed again on every call.
		return (Integer.parseInt(Build.VERSION.SDK) > 7) ? "content://com.android.calendar" : "content://calendar/";
	}

	/**
	 * Sorts the given list in place and returns that same list, comparing start dates with
	 * DateUtils.compare.
	 */
	public static List<Event> sortByStartDate(List<Event> events) {
		Collections.sort(events, new Comparator<Event>() {

			@Override
			public int compare(Event lhs, Event rhs) {

				return DateUtils.compare(lhs.startDate, rhs.startDate);
			}
		});
		return events;
	}
}
