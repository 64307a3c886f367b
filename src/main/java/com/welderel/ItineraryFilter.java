package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.utils.AcceptFilter;

/**
 * Filter for itineraries: rejects only those that are both expired and deleted.
 */
class ItineraryFilter implements AcceptFilter<Itinerary> {

    final ItineraryStore owner;

    ItineraryFilter(final ItineraryStore owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(final Itinerary item) {
        // Keeps an itinerary that is expired but not deleted, or deleted but not expired.
        return !item.isExpired() || !item.isDeleted();
    }
}
