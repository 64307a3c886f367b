package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.NotificationAction;

/**
 * Card data for a car rental offer tied to an itinerary.
 */
public class CarRentalCardData extends CardData {
    public NotificationAction booking;
    public Itinerary item;

    public CarRentalCardData(Itinerary item, NotificationAction booking) {
        this.booking = booking;
        this.item = item;
    }

    @Override
    protected String getCardKey() {
        // The show-at time is part of the key, so the same itinerary shown at another time gets a
        // separate card.
        return this.booking.getShowAt().toString() + this.item.getId();
    }

    @Override
    protected Card createView() {
        return new CarRentalCardView(this);
    }
}
