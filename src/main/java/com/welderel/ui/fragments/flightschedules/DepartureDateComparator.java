/*
 * Orders flights by departure date, earliest first, using compareTo on the dates. The untyped
 * compare casts both arguments to Flight.
 */
package com.welderel.ui.fragments.flightschedules;

import com.welderel.flightsearch.Flight;

import java.util.Comparator;

class DepartureDateComparator
        implements Comparator {
    public int compareByDeparture(Flight f1, Flight f2) {
        return f1.getDepartureDate().compareTo(f2.getDepartureDate());
    }

    public int compare(Object object1, Object object2) {
        return compareByDeparture((Flight) object1, (Flight) object2);
    }
}
