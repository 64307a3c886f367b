package com.welderel;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;

import java.util.Date;

/**
 * Flight look-ups over the stored trips.
 */
public final class FlightUtils {

    private FlightUtils() {
    }

    /**
     * Returns the first flight of the trips on that date that has departed and not yet arrived at
     * that moment, or null.
     */
    public static ItineraryItem2 getCurrentFlight(Date now) {
        for (Itinerary trip : TripRepository.findTripsOn(now)) {
            for (ItineraryItem2 item : trip.getItems()) {
                if (item instanceof FlightType) {
                    FlightType flight = (FlightType) item;
                    if (flight.getStartDate() != null && !flight.isAfter(now)
                            && flight.getEndDate() != null && !flight.getEndDate().before(now)) {
                        return flight;
                    }
                }
            }
        }
        return null;
    }
}
