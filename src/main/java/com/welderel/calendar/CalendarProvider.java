/*
 * Lets calendar code build its queries without knowing which provider schema the device has. Each
 * method returns either a column name or a content URI for the calendars, events, reminders or
 * instances tables. Implementations must return matching names from the same schema, because
 * callers mix the URIs with these columns in one query.
 */
package com.welderel.calendar;

import android.net.Uri;

/**
 * Calendar provider column names and URIs, by API level: CalendarProviderModern uses CalendarContract,
 * CalendarProviderLegacy the older content://calendar names.
 */
interface CalendarProvider {
	String getInstanceDescriptionColumn();
	String getInstanceAvailabilityColumn();
	String getInstanceHasAlarmColumn();
	String getInstanceIdColumn();
	String getCalendarDisplayNameColumn();
	/**
	 * The four table URIs; each column getter names a column in one of these tables, grouped by
	 * its prefix.
	 */
	Uri getCalendarsUri();
	Uri getEventsUri();
	Uri getRemindersUri();
	Uri getInstancesUri();
	String getCalendarTimezoneColumn();
	String getEventIdColumn();
	String getEventCalendarIdColumn();
	String getEventStartColumn();
	String getEventEndColumn();
	String getEventTimezoneColumn();
	String getEventTitleColumn();
	String getEventLocationColumn();
	String getEventDescriptionColumn();
	String getEventAvailabilityColumn();
	String getEventAllDayColumn();
	String getEventHasAlarmColumn();
	String getReminderEventIdColumn();
	String getReminderMethodColumn();
	String getReminderMinutesColumn();
	String getInstanceEventIdColumn();
	String getCalendarIdSelectionColumn();
	String getInstanceTitleColumn();
	String getInstanceBeginColumn();
	String getInstanceEndColumn();
	String getInstanceAllDayColumn();
	String getInstanceLocationColumn();
}
