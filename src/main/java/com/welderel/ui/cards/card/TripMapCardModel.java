/*
 * Card data for one itinerary: it builds a TripMapCard over that itinerary and keys the card by
 * the itinerary's id.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.Itinerary;

/**
 * Shows a map of the trip
 */
@SuppressWarnings("serial")
public class TripMapCardModel extends CardData {

	Itinerary itinerary;

	public TripMapCardModel(Itinerary itinerary){
		this.itinerary = itinerary;
	}

	@Override
	protected Card createView() {
		return new TripMapCard(this, itinerary);
	}

	@Override
	protected String getCardKey() {
		return itinerary.getId();
	}

}
