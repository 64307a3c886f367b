/*
 * Filter accepting an itinerary whose getId() exactly equals the stored value; equals is called on
 * the id, so a null id throws NullPointerException.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.utils.AcceptFilter;

final class TripNameFilter implements AcceptFilter<Itinerary> {

    final String name;

    TripNameFilter(String name) {
        this.name = name;
    }

    @Override
    public boolean accepts(Itinerary trip) {
        String id = trip.getId();
        return id.equals(name);
    }

}
