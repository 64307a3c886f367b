/*
 * Orders CalendarEvents by the value DateUtils2.dayDifference returns for their start dates.
 * Because it is a raw Comparator, compare casts both arguments, so any other element type throws
 * ClassCastException.
 */
package com.welderel.utils;

import java.util.Comparator;

import com.galletix.utils.DateUtils2;

final class EventStartComparator implements Comparator
{
    public int compareEvents(final CalendarEvent e1, final CalendarEvent e2)
    {
        return DateUtils2.dayDifference(e1.startDate, e2.startDate);
    }

    @Override
    public int compare(final Object e1, final Object e2)
    {
        return compareEvents((CalendarEvent)e1, (CalendarEvent)e2);
    }
}
