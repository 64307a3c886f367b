/*
 * Base for card data with a start time, an end time, a priority and a trip id; subclasses supply
 * the itinerary item. The natural order uses the start time only, so priority and end time play no
 * part in compareTo.
 */
package com.welderel.ui.cards.card;

import com.galletix.schemas.itinerary.ItineraryItem2;

public abstract class SortableCardData extends CardData implements Comparable {
	public long startTime;
	public long endTime;
	public int priority;
	String tripId;

	public int compareByStartTime(SortableCardData o) {
		// Comparing instead of subtracting keeps the result correct for any long values; equal
		// start times give 0.
		if (this.startTime > o.startTime)
			return 1;
		else if (this.startTime < o.startTime)
			return -1;
		else
			return 0;
	}

	public abstract ItineraryItem2 getItinerary();

	@Override
	public int compareTo(Object another) {
		// Raw Comparable: comparing with anything that is not a SortableCardData throws
		// ClassCastException.
		return compareByStartTime((SortableCardData) another);
	}

	public SortableCardData(long timeStart, long timeEnd, String tripId) {
		super();
		this.tripId = tripId;
		this.startTime = timeStart;
		this.endTime = timeEnd;
	}
}
