/*
 * Sortable card with priority 8 that wraps a notification action and is drawn as an
 * AdvisoryLineCard. It reports no itinerary item.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.NotificationAction;

public class FlightLinkCard extends SortableCardData {
    public NotificationAction itinerary;

    public FlightLinkCard(long create, NotificationAction itinerary) {
        super(create, create, null);
        this.priority = 8;
        this.itinerary = itinerary;
    }

    @Override
    protected Card createView() {
        return new AdvisoryLineCard(this);
    }

    @Override
    protected String getCardKey() {
        // The key comes from the action's extras: with ids "A1" and "B2" it is "A1B2". If either
        // id is missing, the show-at value's string is used instead.
        String firstFlightId = itinerary.getExtra("firstFlightId");
        String secondFlightId = itinerary.getExtra("secondFlightId");
        if (firstFlightId != null && secondFlightId != null) {
            return firstFlightId + secondFlightId;
        }
        return itinerary.getShowAt().toString();
    }

    @Override
    public ItineraryItem2 getItinerary() {
        return null;
    }
}
