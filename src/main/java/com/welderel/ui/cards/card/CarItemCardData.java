/*
 * Card data for one end of a car rental, either pick-up or drop-off as chosen by isPickUp, that
 * builds a CarItemCardView.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.ItineraryItem2;

public class CarItemCardData extends SortableCardData {
    public CarRental itinerary;
    public boolean isPickUp;

    public CarItemCardData(long start, long end, CarRental item, boolean isPickUp, String tripId) {
        super(start, end, tripId);
        // Priority 1, against 10 for booking cards.
        this.priority = 1;
        this.itinerary = item;
        this.isPickUp = isPickUp;
    }

    @Override
    protected Card createView() {
        return new CarItemCardView(this);
    }

    @Override
    protected String getCardKey() {
        // isPickUp is part of the key, so one rental in a trip yields two distinct cards: one key
        // ending in true and one ending in false.
        return this.tripId + this.itinerary.getId() + Boolean.toString(this.isPickUp);
    }

    @Override
    public ItineraryItem2 getItinerary() {
        return this.itinerary;
    }
}
