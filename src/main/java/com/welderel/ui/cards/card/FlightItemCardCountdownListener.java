/*
 * On each frame of a ValueAnimator, sets a flight card's countdown text from the animated
 * "countdown" value, formatted by the card's formatCountDown.
 */
package com.welderel.ui.cards.card;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * Shows each value of the countdown animation as hh:mm.
 */
class FlightItemCardCountdownListener implements ValueAnimator.AnimatorUpdateListener {
	final FlightItemCard card;
	final TextView countdown;

	FlightItemCardCountdownListener(FlightItemCard card, TextView countdown) {
		this.card = card;
		this.countdown = countdown;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must animate an int property named "countdown", or the Integer cast fails.
		countdown.setText(card.formatCountDown((Integer) animation.getAnimatedValue("countdown")));
	}
}
