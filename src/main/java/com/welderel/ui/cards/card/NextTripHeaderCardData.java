/*
 * Plain data for NextTripHeaderCard; the trip id is also the card key, and the name and date are
 * shown as given.
 */
package com.welderel.ui.cards.card;

public class NextTripHeaderCardData extends CardData {

	public String tripId;
	public String tripName;
	public String tripDate;

	@Override
	protected String getCardKey() {
		return tripId;
	}

	@Override
	protected Card createView() {
		return new NextTripHeaderCard(this);
	}
}
