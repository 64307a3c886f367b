/*
 * Exposes the profile held by the ItineraryStore singleton through one static accessor.
 */
package com.welderel;

import com.galletix.schemas.itinerary.PlaceDetails;

public class CurrentTripProvider {

    public static PlaceDetails getCurrentTrip() {
        return ItineraryStore.getInstance().getProfile();
    }
}
