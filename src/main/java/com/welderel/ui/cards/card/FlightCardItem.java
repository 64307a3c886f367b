/*
 * Wraps one flight of a trip as home-screen card data. It gives priority 2, builds a
 * FlightItemCard and keys the card by trip and flight.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryItem2;

/**
 * Sort data for one flight card on the home screen.
 */
public class FlightCardItem extends SortableCardData {
	FlightType itinerary;

	public FlightCardItem(long timeStart, long timeEnd, FlightType itinerary, String tripId) {
		super(timeStart, timeEnd, tripId);
		this.priority = 2;
		this.itinerary = itinerary;
	}

	@Override
	protected Card createView() {
		return new FlightItemCard(this);
	}

	@Override
	protected String getCardKey() {
		// The trip id followed by the flight id, so the key changes when either one changes.
		return tripId + itinerary.getId();
	}

	@Override
	public ItineraryItem2 getItinerary() {
		return itinerary;
	}
}
