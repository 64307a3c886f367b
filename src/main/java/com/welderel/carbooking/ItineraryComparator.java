package com.welderel.carbooking;

import com.galletix.schemas.itinerary.Flight2;

import java.util.Comparator;

final class ItineraryComparator implements Comparator {

    public int compareItineraries(Flight2 arg0, Flight2 arg1) {
        // A flight without a local start date sorts after any flight with one.
        if (arg0.getStartDateLocal() == null || arg1.getStartDateLocal() == null) {
            return arg0.getStartDateLocal() == null ? (arg1.getStartDateLocal() == null ? 0 : 1) : -1;
        }
        return arg0.getStartDateLocal().compareTo(arg1.getStartDateLocal());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Elements that are not Flight2 make this cast throw ClassCastException.
        return compareItineraries((Flight2) o1, (Flight2) o2);
    }
}
