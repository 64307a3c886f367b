/*
 * Orders flights by total duration, shortest first, using compareTo on the duration value. The
 * untyped compare casts both arguments to Flight before comparing.
 */
package com.welderel.ui.fragments.flightschedules;

import com.welderel.flightsearch.Flight;

import java.util.Comparator;

class DurationComparator
        implements Comparator {
    public int compareByDuration(Flight f1, Flight f2) {
        return f1.getTotalDuration().compareTo(f2.getTotalDuration());
    }

    public int compare(Object object1, Object object2) {
        return compareByDuration((Flight) object1, (Flight) object2);
    }
}
