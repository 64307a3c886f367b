package com.welderel;

import com.galletix.schemas.itinerary.Flight2;

import java.util.Comparator;

class FlightItemComparator implements Comparator {

	final FlightStatusListUpdater owner;

	FlightItemComparator(FlightStatusListUpdater updater) {
		owner = updater;
	}

	/**
	 * Orders by departure date-time. Flights without a departure time sort after those
	 * with one and keep their relative order among themselves.
	 */
	public int compareItineraries(Flight2 first, Flight2 second) {
		if (first.getStartDate() == null || second.getStartDate() == null) {
			return first.getStartDate() == null ? (second.getStartDate() == null ? 0 : 1) : -1;
		}
		return first.getStartDate().compareTo(second.getStartDate());
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareItineraries((Flight2) o, (Flight2) o1);
	}

}
