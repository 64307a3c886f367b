/*
 * Sortable data for a train item with start and end times and a trip id, given priority 6 after
 * the superclass constructor runs. The key joins the trip id and train id, so the same train in
 * two trips gives different keys. createView builds a TrainItemCard, and getItinerary returns the
 * train.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.TrainType;

public class TrainItemCardData extends SortableCardData {

	/**
	 * Package-private so TrainItemCard can read and compare it directly.
	 */
	TrainType trainItinerary;

	public TrainItemCardData(long startTime, long endTime, TrainType trainItinerary, String tripId) {
		super(startTime, endTime,tripId);
		
		priority = 6;
		this.trainItinerary = trainItinerary;
	}

	@Override
	protected Card createView() {
		return new TrainItemCard(this);
	}

	@Override
	protected String getCardKey() {
		return tripId+trainItinerary.getId();
	}

	@Override
	public ItineraryItem2 getItinerary() {
		return trainItinerary;
	}	
}
