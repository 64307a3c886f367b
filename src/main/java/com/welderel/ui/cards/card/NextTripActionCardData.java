/*
 * Data for NextTripActionCard; the trip id serves as the card key and is also the value the card
 * stores when tapped.
 */
package com.welderel.ui.cards.card;

public class NextTripActionCardData extends CardData {

	public String tripId;

	@Override
	protected String getCardKey() {
		return tripId;
	}

	@Override
	protected Card createView() {
		return new NextTripActionCard(this);
	}
}
