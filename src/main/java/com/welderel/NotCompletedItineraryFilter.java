/*
 * Accepts an itinerary only when isUnassigned returns false, so unassigned itineraries are dropped
 * wherever this filter is applied.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.utils.AcceptFilter;

class NotCompletedItineraryFilter implements AcceptFilter<Itinerary> {
    final Widget4x2 widget;

    NotCompletedItineraryFilter(Widget4x2 widget) {
        this.widget = widget;
    }

    @Override
    public boolean accepts(Itinerary itinerary) {
        return !itinerary.isUnassigned();
    }
}
