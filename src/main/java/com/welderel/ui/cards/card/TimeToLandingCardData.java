package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.Flight2;

public class TimeToLandingCardData extends CardData
{
    public Flight2 flight;

    public TimeToLandingCardData(Flight2 flight)
    {
        this.flight = flight;
    }

    protected Card createView()
    {
        return new TimeToLandingCard(this);
    }

    /**
     * The card key is the flight id, so flight must be set before the key is read.
     */
    protected String getCardKey()
    {
        return flight.getId();
    }
}
