/*
 * Holds the title and trip summaries for MyTripsCard; its card key is a constant and does not
 * depend on the trips.
 */
package com.welderel.ui.cards.card;

import com.welderel.ui.TripSummary;

import java.util.List;

public class MyTripsCardData extends CardData {

	public List<TripSummary> items;
	public String title;

	@Override
	protected String getCardKey() {
		return "";
	}

	@Override
	protected Card createView() {
		return new MyTripsCard(this);
	}
}
