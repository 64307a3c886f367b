/*
 * Holds the flight behind a landing countdown card; the card key is the flight id, and createView
 * builds a TimeToLandingCard.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.FlightType;

public class TimeToLandingCardData extends CardData
{
    public FlightType flight;

    public TimeToLandingCardData(FlightType flight)
    {
        this.flight = flight;
    }

    protected Card createView()
    {
        return new TimeToLandingCard(this);
    }

    protected String getCardKey()
    {
        return flight.getId();
    }
}
