package com.welderel;

import com.galletix.schemas.itinerary.Flight2;

import java.util.Comparator;

class FlightItemComparator implements Comparator {

	final FlightStatusListUpdater owner;

	FlightItemComparator(FlightStatusListUpdater updater) {
		owner = updater;
	}

	/**
	 * Orders by departure date-time. If either flight lacks a departure time, the pair
	 * compares equal and keeps its relative order.
	 */
	public int compareItineraries(Flight2 first, Flight2 second) {
		return first.getStartDate() != null && second.getStartDate() != null
				? first.getStartDate().compareTo(second.getStartDate()) : 0;
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareItineraries((Flight2) o, (Flight2) o1);
	}

}
