/*
 * Maps each calendar column and URI that CalendarEventStore needs to the matching
 * android.provider.CalendarContract constant for API 14 and later. The NewApi lint check is
 * suppressed because the store creates this class only when the SDK level is at least
 * ICE_CREAM_SANDWICH.
 */
package com.welderel.calendar;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

// ics+ calendar stuff using android.provider.CalendarContract
@SuppressLint("NewApi")
class CalendarProviderModern implements CalendarProvider {
	final CalendarEventStore owner;

	CalendarProviderModern(CalendarEventStore owner) {
		this.owner = owner;
	}

	@Override
	public String getInstanceDescriptionColumn() {
		return Instances.DESCRIPTION;
	}

	@Override
	public String getInstanceAvailabilityColumn() {
		// Busy is 0 in CalendarContract, so the store reads "0" as not free and writes 0 for items
		// that are not free.
		return Instances.AVAILABILITY;
	}

	@Override
	public String getInstanceHasAlarmColumn() {
		// HAS_ALARM becomes the item's confirmed flag on read and is written from that flag on
		// insert.
		return Instances.HAS_ALARM;
	}

	@Override
	public String getInstanceIdColumn() {
		// Calendars._ID serves as the calendar id that getCalendars returns as each pair's name.
		return Calendars._ID;
	}

	@Override
	public String getCalendarDisplayNameColumn() {
		return Calendars.CALENDAR_DISPLAY_NAME;
	}
	
	@Override
	public Uri getCalendarsUri() {
		return Calendars.CONTENT_URI;
	}
	
	@Override
	public Uri getEventsUri() {
		return Events.CONTENT_URI;
	}
	
	@Override
	public Uri getRemindersUri() {
		return Reminders.CONTENT_URI;
	}
	
	@Override
	public Uri getInstancesUri() {
		// Instances.CONTENT_URI takes begin and end millis as appended path segments, which
		// queryEvents adds.
		return Instances.CONTENT_URI;
	}

	@Override
	public String getCalendarTimezoneColumn() {
		// Unlike the legacy mapping, a real timezone column is projected, though getCalendars does
		// not read it.
		return Calendars.CALENDAR_TIME_ZONE;
	}

	@Override
	public String getEventIdColumn() {
		return Events._ID;
	}

	@Override
	public String getEventCalendarIdColumn() {
		return Events.CALENDAR_ID;
	}

	@Override
	public String getEventStartColumn() {
		return Events.DTSTART;
	}

	@Override
	public String getEventEndColumn() {
		return Events.DTEND;
	}

	@Override
	public String getEventTimezoneColumn() {
		return Events.EVENT_TIMEZONE;
	}

	@Override
	public String getEventTitleColumn() {
		return Events.TITLE;
	}

	@Override
	public String getEventLocationColumn() {
		return Events.EVENT_LOCATION;
	}

	@Override
	public String getEventDescriptionColumn() {
		return Events.DESCRIPTION;
	}

	@Override
	public String getEventAvailabilityColumn() {
		return Events.AVAILABILITY;
	}

	@Override
	public String getEventAllDayColumn() {
		return Events.ALL_DAY;
	}

	@Override
	public String getEventHasAlarmColumn() {
		return Events.HAS_ALARM;
	}

	@Override
	public String getReminderEventIdColumn() {
		return Reminders.EVENT_ID;
	}

	@Override
	public String getReminderMethodColumn() {
		return Reminders.METHOD;
	}

	@Override
	public String getReminderMinutesColumn() {
		return Reminders.MINUTES;
	}

	@Override
	public String getInstanceEventIdColumn() {
		// The parent event id goes into the item's comment, so deletes and updates act on the
		// whole event row rather than on a single occurrence.
		return Instances.EVENT_ID;
	}

	@Override
	public String getCalendarIdSelectionColumn() {
		// Calendar filtering in queryEvents uses Events.CALENDAR_ID, while the legacy mapping
		// qualifies the id with the table name.
		return Events.CALENDAR_ID;
	}

	@Override
	public String getInstanceTitleColumn() {
		return Instances.TITLE;
	}

	@Override
	public String getInstanceBeginColumn() {
		return Instances.BEGIN;
	}

	@Override
	public String getInstanceEndColumn() {
		return Instances.END;
	}

	@Override
	public String getInstanceAllDayColumn() {
		return Instances.ALL_DAY;
	}

	@Override
	public String getInstanceLocationColumn() {
		return Instances.EVENT_LOCATION;
	}
}
