/*
 * Card data for one flight itinerary; its key is built from the first leg, and createView makes a
 * CheckInCard bound to this model.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.FlightType;

public class CheckInModel extends CardData
{
    public FlightType itinerary;

    @Override
    protected String getCardKey()
    {
        // Reference and count are joined with no separator, so itineraries whose first legs share
        // both values share a key.
        return itinerary.getFirstLeg().getReference() + itinerary.getFirstLeg().getCount();
    }

    public CheckInModel(FlightType itinerary)
    {
        this.itinerary = itinerary;
    }

    @Override
    public com.welderel.ui.cards.card.Card createView()
    {
        return new CheckInCard(this);
    }
}
