package com.welderel.ui.cards.card;

import android.view.View;

import com.welderel.FlipUpdateListener;

/**
 * Status flipper: the page flipped in shows the new status badge, and the badge itself takes it
 * once the flip ends.
 */
class FlightItemCardSwipeListener implements FlipUpdateListener {
	final FlightItemCard card;
	final FlightCardItem oldData;
	final View statusView;
	final FlightCardItem newData;

	FlightItemCardSwipeListener(FlightItemCard card, FlightCardItem oldData, View statusView, FlightCardItem newData) {
		this.card = card;
		this.oldData = oldData;
		this.statusView = statusView;
		this.newData = newData;
	}

	@Override
	public void onFlipBegin() {
		card.itemBaseHelper.bindStatusBadge(card.use24HourFormat, card.statusFlipper.getNextView(), newData.itinerary);
	}

	@Override
	public void onFlipEnd() {
		card.itemBaseHelper.bindStatusBadge(card.use24HourFormat, statusView, newData.itinerary);
	}
}
