package com.welderel.carbooking;

import com.galletix.schemas.itinerary.FlightType;

import java.util.Comparator;

final class ItineraryComparator implements Comparator {

    public int compareItineraries(FlightType arg0, FlightType arg1) {
        // A flight without a local start date sorts after any flight with one.
        if (arg0.getStartDateLocal() == null || arg1.getStartDateLocal() == null) {
            return arg0.getStartDateLocal() == null ? (arg1.getStartDateLocal() == null ? 0 : 1) : -1;
        }
        return arg0.getStartDateLocal().compareTo(arg1.getStartDateLocal());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Elements that are not FlightType make this cast throw ClassCastException.
        return compareItineraries((FlightType) o1, (FlightType) o2);
    }
}
