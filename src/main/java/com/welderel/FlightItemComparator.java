package com.welderel;

import com.galletix.schemas.itinerary.FlightType;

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
	public int compareItineraries(FlightType first, FlightType second) {
		if (first.getStartDate() == null || second.getStartDate() == null) {
			return first.getStartDate() == null ? (second.getStartDate() == null ? 0 : 1) : -1;
		}
		return first.getStartDate().compareTo(second.getStartDate());
	}

	@Override
	public int compare(Object o, Object o1) {
		return compareItineraries((FlightType) o, (FlightType) o1);
	}

}
