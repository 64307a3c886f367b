/*
 * Holds a missing-accommodation card's itinerary, the dates action whose extras describe the stay,
 * and a flag for the current-location variant; createView builds the matching card.
 */
package com.welderel.ui.cards;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.NotificationAction;
import com.welderel.ui.cards.card.Card;
import com.welderel.ui.cards.card.CardData;

public class MissingAccommodationsCardData extends CardData {

	public Itinerary location;
	public NotificationAction dates;
	public boolean isCurrentLocation;
	
	public MissingAccommodationsCardData(Itinerary location, NotificationAction dates, boolean isCurrentLocation) {
		if (location != null) {
			this.location = location;
		}
		this.dates = dates;
		this.isCurrentLocation = isCurrentLocation;
	}

	@Override
	protected Card createView() {
		return new MissingAccommodationsCard(this);
	}

	@Override
	protected String getCardKey() {
		return location != null && dates != null ? location.getId()+dates.getTimestamp().getTime(): "current location";
	}

}
