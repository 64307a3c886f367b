package com.welderel.ui.cards.card;

import com.welderel.FlipView;

/**
 * Starts the next queued flip of a flight card on the card's animation handler.
 */
class FlightItemCardRefreshTask implements Runnable {
	final FlightItemCard card;
	final FlipView flipView;

	FlightItemCardRefreshTask(FlightItemCard card, FlipView flipView) {
		this.card = card;
		this.flipView = flipView;
	}

	@Override
	public void run() {
		flipView.startFlip(card.handler);
	}
}
