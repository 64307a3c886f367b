package com.welderel.ui.cards.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.welderel.ui.cards.cardsdb.FlightCardDb;

import java.util.Date;

/**
 * When the countdown animation ends, caches the reached departure difference for the card (kept
 * until 12 hours after departure) and starts the flips that wait in the queue.
 */
class FlightItemCardCountdownEndListener extends AnimatorListenerAdapter {
	final FlightItemCard card;
	final long diffTime;
	final FlightCardItem item;
	final Date departureDateUtc;
	final String cardDataId;
	final boolean newDepartureTime;

	FlightItemCardCountdownEndListener(FlightItemCard card, long diffTime, FlightCardItem item, Date departureDateUtc, String cardDataId, boolean newDepartureTime) {
		this.card = card;
		this.diffTime = diffTime;
		this.item = item;
		this.departureDateUtc = departureDateUtc;
		this.cardDataId = cardDataId;
		this.newDepartureTime = newDepartureTime;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		card.cardDbManager.putFlightCard(cardDataId, new FlightCardDb(diffTime, item.itinerary.getId(), departureDateUtc.getTime() + (12 * 60 * 60 * 1000)));
		if (newDepartureTime) {
			card.processNextFlip();
		}
	}
}
