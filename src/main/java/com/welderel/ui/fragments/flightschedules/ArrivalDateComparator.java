/*
 * Orders flights by arrival date, earliest first. The untyped compare casts both arguments to
 * Flight, so any other element type throws ClassCastException.
 */
package com.welderel.ui.fragments.flightschedules;

import com.welderel.flightsearch.Flight;

import java.util.Comparator;

class ArrivalDateComparator
        implements Comparator {
    public int compareByArrival(Flight f1, Flight f2) {
        return f1.getArrivalDate().compareTo(f2.getArrivalDate());
    }

    public int compare(Object object1, Object object2) {
        return compareByArrival((Flight) object1, (Flight) object2);
    }
}
