/*
 * Runnable that reveals a flight card's timer block by making it visible and fading its alpha from
 * 0 to 1 over 500 ms. When it runs it reads only timerView; it holds the other views but does
 * nothing with them.
 */
package com.welderel.ui.cards.card;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Reveals the departure countdown of a flight card: the timer block fades in above the status
 * block.
 */
class FlightItemCardAnimationTask implements Runnable {
	final FlightItemCard card;
	final View statusView;
	final View timerView;
	final TextView countdown;
	final ImageView icon;
	final TextView description;

	FlightItemCardAnimationTask(FlightItemCard card, View statusView, View timerView, TextView countdown, ImageView icon, TextView description) {
		this.card = card;
		this.statusView = statusView;
		this.timerView = timerView;
		this.countdown = countdown;
		this.icon = icon;
		this.description = description;
	}

	@Override
	public void run() {
		// The view is made visible before the fade starts, since the alpha change would not show
		// on an invisible view.
		timerView.setVisibility(View.VISIBLE);
		ObjectAnimator.ofFloat(timerView, "alpha", 0f, 1f).setDuration(500).start();
	}
}
