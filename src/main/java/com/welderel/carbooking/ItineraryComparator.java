package com.welderel.carbooking;

import com.galletix.schemas.itinerary.FlightType;

import java.util.Comparator;

final class ItineraryComparator implements Comparator {

    public int compareItineraries(FlightType flight1, FlightType flight2) {
        // A flight without a local start date sorts after any flight with one.
        if (flight1.getStartDateLocal() == null || flight2.getStartDateLocal() == null) {
            return flight1.getStartDateLocal() == null ? (flight2.getStartDateLocal() == null ? 0 : 1) : -1;
        }
        return flight1.getStartDateLocal().compareTo(flight2.getStartDateLocal());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Elements that are not FlightType make this cast throw ClassCastException.
        return compareItineraries((FlightType) o1, (FlightType) o2);
    }
}
