/*
 * Sends the pager to this label's page on any touch event and consumes the event, so other
 * handlers never receive it.
 */
package com.welderel.ui.cards.card;

import android.view.MotionEvent;
import android.view.View;

class WeatherCityTouchListener implements View.OnTouchListener {
	final WeatherCard card;
	final int position;

	WeatherCityTouchListener(WeatherCard card, int position) {
		this.card = card;
		this.position = position;
	}

	public boolean onTouch(View v, MotionEvent event) {
		card.scrollToPage(position);
		return true;
	}
}
