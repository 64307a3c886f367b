/*
 * Supplies hard-coded calendar column names and content URIs for platforms below API 14, where
 * CalendarContract is not available. Each getter returns a fixed string or a freshly parsed Uri,
 * and CalendarEventStore builds every query and write from them.
 */
package com.welderel.calendar;

import android.net.Uri;

// calendar column names and content URIs for API levels below 14
class CalendarProviderLegacy implements CalendarProvider {
	final CalendarEventStore owner;

	CalendarProviderLegacy(CalendarEventStore owner) {
		this.owner = owner;
	}

	/**
	 * Instance rows expose the description under the same name that event rows use.
	 */
	@Override
	public String getInstanceDescriptionColumn() {
		return "description";
	}

	@Override
	public String getInstanceAvailabilityColumn() {
		// Availability is read from the transparency column; CalendarEventStore treats any value
		// other than "0" as free.
		return "transparency";
	}

	@Override
	public String getInstanceHasAlarmColumn() {
		return "hasAlarm";
	}

	@Override
	public String getInstanceIdColumn() {
		return "_id";
	}

	@Override
	public String getCalendarDisplayNameColumn() {
		return "displayName";
	}
	
	@Override
	public Uri getCalendarsUri() {
		return Uri.parse("content://com.android.calendar/calendars");
	}
	
	@Override
	public Uri getEventsUri() {
		return Uri.parse("content://com.android.calendar/events");
	}
	
	@Override
	public Uri getRemindersUri() {
		return Uri.parse("content://com.android.calendar/reminders");
	}
	
	@Override
	public Uri getInstancesUri() {
		// The instances/when path expects begin and end millis appended as path segments, which
		// queryEvents adds.
		return Uri.parse("content://com.android.calendar/instances/when");
	}

	@Override
	public String getCalendarTimezoneColumn() {
		// No timezone column exists here, so the projection in getCalendars contains a null entry
		// with this mapping.
		return null;
	}

	@Override
	public String getEventIdColumn() {
		return "_id";
	}

	@Override
	public String getEventCalendarIdColumn() {
		return "calendar_id";
	}

	@Override
	public String getEventStartColumn() {
		return "dtstart";
	}

	@Override
	public String getEventEndColumn() {
		return "dtend";
	}

	@Override
	public String getEventTimezoneColumn() {
		return "eventTimezone";
	}

	@Override
	public String getEventTitleColumn() {
		return "title";
	}

	@Override
	public String getEventLocationColumn() {
		return "eventLocation";
	}

	@Override
	public String getEventDescriptionColumn() {
		return "description";
	}

	@Override
	public String getEventAvailabilityColumn() {
		return "transparency";
	}

	@Override
	public String getEventAllDayColumn() {
		return "allDay";
	}

	@Override
	public String getEventHasAlarmColumn() {
		return "hasAlarm";
	}

	@Override
	public String getReminderEventIdColumn() {
		return "event_id";
	}

	@Override
	public String getReminderMethodColumn() {
		return "method";
	}

	@Override
	public String getReminderMinutesColumn() {
		return "minutes";
	}

	@Override
	public String getInstanceEventIdColumn() {
		// Instance rows carry the parent event id under event_id, and queryEvents stores it as the
		// item's comment.
		return "event_id";
	}

	@Override
	public String getCalendarIdSelectionColumn() {
		// Table-qualified calendar id used in the selection of queryEvents.
		return "Calendars._id";
	}

	@Override
	public String getInstanceTitleColumn() {
		return "title";
	}

	@Override
	public String getInstanceBeginColumn() {
		return "begin";
	}

	@Override
	public String getInstanceEndColumn() {
		return "end";
	}

	@Override
	public String getInstanceAllDayColumn() {
		return "allDay";
	}
	
	@Override
	public String getInstanceLocationColumn() {
		return "eventLocation";
	}
}
