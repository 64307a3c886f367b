/*
 * Consumes every touch on the city strip so the user cannot scroll it directly; the page listener
 * scrolls it instead.
 */
package com.welderel.ui.cards.card;

import android.view.MotionEvent;
import android.view.View;

class WeatherScrollTouchListener implements View.OnTouchListener {
	final WeatherCard card;

	WeatherScrollTouchListener(WeatherCard card) {
		this.card = card;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
