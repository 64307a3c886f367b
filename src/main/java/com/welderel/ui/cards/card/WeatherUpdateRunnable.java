/*
 * Applies a weather result through the card's handler: it hides the progress view, then either
 * shows the records and makes the card root visible or, for the null result an error gives,
 * removes the card.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.View;

import com.galletix.weather.RecordMap;

class WeatherUpdateRunnable implements Runnable {
	final WeatherCard card;
	final RecordMap records;
	final Context context;

	WeatherUpdateRunnable(WeatherCard card, RecordMap records, Context context) {
		this.card = card;
		this.records = records;
		this.context = context;
	}

	public void run() {
		card.hideProgress();
		if (records != null) {
			card.showRecords(context, records);
			card.rootView.setVisibility(View.VISIBLE);
		} else {
			card.doRemoveCardFromParentView();
		}
	}
}
