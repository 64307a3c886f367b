/*
 * Reads calendar event instances between two dates from the Android calendar content provider and
 * turns each distinct row id into a CalendarEvent. getEventsBetween builds the instances query
 * URI, reads the cursor in start-day then start-minute order and closes it when done. sortByStart
 * can then reorder such a list with EventStartComparator.
 */
package com.welderel.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarEventReader
{

	private final Context context;

	public CalendarEventReader(final Context context)
	{
		this.context = context;
	}

	/**
	 * Build.VERSION.SDK is a numeric string: "8" or higher picks the com.android.calendar
	 * authority, and anything up to "7" picks the older calendar one.
	 */
	private String getCalendarBaseUri()
	{
		return Integer.parseInt(Build.VERSION.SDK) > 7 ? "content://com.android.calendar" : "content://calendar";
	}

	/**
	 * Sorts the given list in place and returns that same list object.
	 */
	public static List<CalendarEvent> sortByStart(final List<CalendarEvent> list)
	{
		Collections.sort(list, new EventStartComparator());

		return list;

	}

	public List<CalendarEvent> getEventsBetween(final Date start, final Date end)
	{
		final List<CalendarEvent> events = new ArrayList<CalendarEvent>();

		final ContentResolver contentResolver = context.getContentResolver();

		final Set<String> eventIds = new HashSet<String>();

		// The start and end times, in epoch milliseconds, become the two path segments after
		// instances/when.
		final Uri.Builder builder = Uri.parse(getCalendarBaseUri() + "/instances/when").buildUpon();

		ContentUris.appendId(builder, start.getTime());
		ContentUris.appendId(builder, end.getTime());

		// The getString, getLong and getInt indices below follow this column order.
		final String[] columnsToRead = new String[] { "_id", "title", "description",
				"eventLocation", "begin", "end", "eventTimezone", "allDay" };

		final Cursor cursor = contentResolver.query(builder.build(), columnsToRead, null, null, "startDay ASC, startMinute ASC");

		// A null cursor or zero rows yields an empty list.
		if (cursor != null)
		{
			try
			{
				if (cursor.getCount() > 0)
				{
					while (cursor.moveToNext())
					{
						// Rows arrive sorted by start, so the row kept for a repeated id is its
						// earliest one.
						final String eventId = cursor.getString(0);
						// skip rows whose id was already read
						if (!eventIds.contains(eventId))
						{
							eventIds.add(eventId);

							final String title = cursor.getString(1);
							final String description = cursor.getString(2);
							final String eventLocation = cursor.getString(3);
							final Date startDate = new Date(cursor.getLong(4));
							final Date endDate = new Date(cursor.getLong(5));
							final String eventTimezone = cursor.getString(6);
							// Any nonzero allDay value counts as all-day.
							final boolean allDay = cursor.getInt(7) != 0;

							events.add(new CalendarEvent(eventId, title, description, eventLocation, startDate, endDate, eventTimezone,
									allDay));
						}
					}
				}
			}
			finally
			{
				// Closing happens in finally, so the cursor is released even when reading a row
				// throws.
				DataStreams.closeCursor(cursor);
			}
		}

		return events;
	}
}
