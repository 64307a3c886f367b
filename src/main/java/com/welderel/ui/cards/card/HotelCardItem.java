package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryItem2;

/**
 * Sort data for a hotel card; there is one per remaining night of the stay.
 */
public class HotelCardItem extends SortableCardData {
	HotelItem itinerary;

	public HotelCardItem(long timeStart, long timeEnd, HotelItem itinerary, String tripId) {
		super(timeStart, timeEnd, tripId);
		this.priority = 3;
		this.itinerary = itinerary;
	}

	@Override
	protected Card createView() {
		return new HotelItemCardView(this);
	}

	@Override
	protected String getCardKey() {
		return tripId + itinerary.getId() + startTime;
	}

	@Override
	public ItineraryItem2 getItinerary() {
		return itinerary;
	}
}
