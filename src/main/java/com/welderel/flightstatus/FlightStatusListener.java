/*
 * Receives parsed flights or an error message when a flight status request ends.
 */
package com.welderel.flightstatus;

import com.galletix.schemas.itinerary.FlightType;

import java.util.List;

public interface FlightStatusListener {
	void onFlightsLoaded(List<FlightType> flights);
	void onError(String message);
}
