/*
 * Card data for a booking itinerary item. It holds the item's time span, trip id and UI config,
 * and builds a BookingItemCardView.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.json.networkobj.UiConfig;

public class BookingItemCardData extends SortableCardData {
    UiConfig uiConfig;
    Booking itinerary;

    public BookingItemCardData(long start, long end, Booking item, UiConfig uiConfig, String tripId) {
        super(start, end, tripId);
        // Priority 10, against 1 for car rental item cards.
        this.priority = 10;
        this.uiConfig = uiConfig;
        this.itinerary = item;
    }

    @Override
    protected Card createView() {
        return new BookingItemCardView(this);
    }

    @Override
    protected String getCardKey() {
        // The key is the trip id followed by the booking id, so one booking within one trip maps
        // to a single card.
        return this.tripId + this.itinerary.getId();
    }

    @Override
    public ItineraryItem2 getItinerary() {
        return this.itinerary;
    }
}
