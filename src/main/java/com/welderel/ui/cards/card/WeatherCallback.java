/*
 * Forwards weather results to the card: a result passes its record map on, while an error passes
 * null, which makes the card remove itself.
 */
package com.welderel.ui.cards.card;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;

class WeatherCallback implements WeatherResultListener {
	final WeatherCard card;

	WeatherCallback(WeatherCard card) {
		this.card = card;
	}

	public void onResult(int i, RecordMap<WeatherRecord> recordMap, boolean flag) {
		card.onRecordsLoaded(recordMap);
	}

	public void onError(int i) {
		card.onRecordsLoaded(null);
	}
}
