/*
 * Immutable-field holder for one calendar event: title, description, location, start and end
 * dates, a time zone string, an all-day flag and extra string properties. The shorter constructor
 * passes an empty property map to the full one.
 */
package com.welderel.utils;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class CalendarEvent {

    public final String id;
    public final String title;
    public final String description;
    public final String location;
    public final Date startDate;
    public final Date endDate;
    public final String timeZone;
    public final boolean allDay;

    /**
     * Stored exactly as the caller passed it, with no copy. With the shorter constructor it is the
     * shared empty map from Collections, which rejects any put.
     */
    public final Map<String, String> properties;

    public CalendarEvent(String id, String title, String description, String location, Date startDate, Date endDate, String timeZone, boolean allDay) {
        this(id, title, description, location, startDate, endDate, timeZone, allDay, Collections.<String, String>emptyMap());
    }

    public CalendarEvent(String id, String title, String description, String location, Date startDate, Date endDate, String timeZone, boolean allDay, Map<String, String> properties) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.location = location;
        this.startDate = startDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.allDay = allDay;

        this.properties = properties;
    }

    @Override
    public String toString() {
        // Leaves out timeZone, allDay and properties.
        return "Event [id=" + id + ", title=" + title + ", desc=" + description + ", location=" + location + ", startDate="+startDate+", endDate="+endDate+"]";
    }

}
