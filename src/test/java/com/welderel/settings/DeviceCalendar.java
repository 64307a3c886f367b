/*
 * Acts as an in-memory calendar content provider so calendar sync can be checked end to end.
 * Inserted events and reminders land in the two static lists, which tests read directly, and
 * onCreate empties them so each provider setup starts blank. Queries pick a table by the URI's
 * first path segment and build a MatrixCursor through row(), filling only the requested columns.
 */
package com.welderel.settings;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part: the device's calendar provider (authority com.android.calendar), which Robolectric does not have.
 * One calendar, "1" named Personal; events and reminders kept in memory. Instances are the events themselves.
 */
public class DeviceCalendar extends ContentProvider {
	/**
	 * Static so tests can read what sync wrote; each stored event carries the _ID that insert
	 * assigned.
	 */
	public static final List<ContentValues> events = new ArrayList<ContentValues>();
	public static final List<ContentValues> reminders = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		events.clear();
		reminders.clear();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		MatrixCursor c = new MatrixCursor(projection);
		// Any other table falls through and gets an empty cursor with the asked columns.
		String table = uri.getPathSegments().get(0);
		if (table.equals("calendars")) {
			c.addRow(row(projection, "_id", "1", "calendar_displayName", "Personal", "calendar_timezone", "UTC"));
		} else if (table.equals("instances")) {
			// The window comes from path segments two and three: instances/when/1000/2000 gives
			// begin 1000 and end 2000.
			long begin = Long.parseLong(uri.getPathSegments().get(2)), end = Long.parseLong(uri.getPathSegments().get(3));
			for (ContentValues e : events) {
				// Overlap test: an event from 1500 to 2500 matches that window because 1500 < 2000
				// and 2500 > 1000; args[0] holds the calendar id.
				if (e.getAsString(Events.CALENDAR_ID).equals(args[0]) && e.getAsLong(Events.DTSTART) < end && e.getAsLong(Events.DTEND) > begin) {
					c.addRow(row(projection, Instances.EVENT_ID, e.getAsString(Events._ID), Instances.TITLE, e.getAsString(Events.TITLE),
							Instances.BEGIN, e.getAsString(Events.DTSTART), Instances.END, e.getAsString(Events.DTEND), Instances.ALL_DAY,
							e.getAsString(Events.ALL_DAY), Instances.EVENT_LOCATION, e.getAsString(Events.EVENT_LOCATION), Instances.DESCRIPTION,
							e.getAsString(Events.DESCRIPTION), Instances.AVAILABILITY, e.getAsString(Events.AVAILABILITY), Instances.HAS_ALARM,
							e.getAsString(Events.HAS_ALARM)));
				}
			}
		} else if (table.equals("reminders")) {
			for (ContentValues r : reminders) {
				if (r.getAsString("event_id").equals(args[0])) c.addRow(row(projection, "minutes", r.getAsString("minutes")));
			}
		}
		return c;
	}

	/**
	 * Pairs are column name then value; a projected column that no pair names stays null.
	 */
	private static Object[] row(String[] projection, String... pairs) {
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			for (int j = 0; j < pairs.length; j += 2) {
				if (pairs[j].equals(projection[i])) row[i] = pairs[j + 1];
			}
		}
		return row;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues v = new ContentValues(values);
		if (uri.getPathSegments().get(0).equals("reminders")) {
			reminders.add(v);
			return ContentUris.withAppendedId(uri, reminders.size());
		}
		// Event ids count from 1, so the first insert into an empty list gets id 1.
		long id = events.size() + 1;
		v.put(Events._ID, id);
		events.add(v);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		for (ContentValues e : events) {
			if (e.getAsLong(Events._ID) == ContentUris.parseId(uri)) {
				e.putAll(values);
				return 1;
			}
		}
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		for (ContentValues e : events) {
			// Matches the id passed as the first selection argument, not the URI's id, and stops
			// after the first match.
			if (e.getAsString(Events._ID).equals(args[0])) {
				events.remove(e);
				return 1;
			}
		}
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
