/*
 * Plain data for a TripSummaryCard: trip title and id plus three items shown left to right; the
 * card is keyed by the trip id.
 */
package com.welderel.ui.cards.card;

@SuppressWarnings("serial")
public class TripSummaryCardModel extends CardData {

	public String tripTitle;
	public String tripId;

	public TripSummaryItem leftItem;
	public TripSummaryItem middleItem;
	public TripSummaryItem rightItem;

	@Override
	protected Card createView() {
		return new TripSummaryCard(this);
	}

	@Override
	protected String getCardKey() {	
		return tripId;
	}
}
