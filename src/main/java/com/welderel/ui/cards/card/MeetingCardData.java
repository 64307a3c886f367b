/*
 * Card data for a meeting item: it holds the Meeting, creates a MeetingItemCard as its view and
 * sets its priority to 5 when constructed.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Meeting;

public class MeetingCardData extends SortableCardData {
	Meeting itinerary;

	@Override
	protected Card createView() {
		return new MeetingItemCard(this);
	}

	@Override
	protected String getCardKey() {
		// Joins the trip id and the meeting id as text, e.g. trip "T1" and meeting id "42" give
		// "T142".
		return tripId + itinerary.getId();
	}

	@Override
	public ItineraryItem2 getItinerary() {
		return itinerary;
	}

	public MeetingCardData(long timeStart, long timeEnd, Meeting itinerary, String tripId) {
		super(timeStart, timeEnd, tripId);
		this.priority = 5;
		this.itinerary = itinerary;
	}
}
