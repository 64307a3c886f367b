package com.welderel.flightstatus;

import com.galletix.schemas.itinerary.Flight2;

import java.util.List;

/**
 * Callbacks for flight status results; onError may receive a null message.
 */
public interface FlightStatusListener {
	void onFlightsLoaded(List<Flight2> flights);
	void onError(String message);
}
