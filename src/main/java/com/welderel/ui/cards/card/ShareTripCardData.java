/*
 * Holds the itinerary behind a share card; the card key is the trip id, and createView builds a
 * ShareTripCard from this data.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.Itinerary;

public class ShareTripCardData extends CardData {

	public Itinerary trip;
	
	public ShareTripCardData(Itinerary itinerary) {
		super();
		this.trip = itinerary;
	}
	
	@Override
	protected Card createView() {
		return new ShareTripCard(this);
	}

	@Override
	protected String getCardKey() {
		return trip.getId();
	}

}
