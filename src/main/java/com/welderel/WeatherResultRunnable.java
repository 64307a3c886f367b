/*
 * Runs on the UI thread after a successful request: it first switches to the current-city tab,
 * then shows the returned records.
 */
package com.welderel;

import com.galletix.weather.RecordMap;

class WeatherResultRunnable implements Runnable {
	final WeatherRequestListener outerListener;
	final RecordMap response;

	WeatherResultRunnable(WeatherRequestListener listener, RecordMap records) {
		this.outerListener = listener;
		this.response = records;
	}

	@Override
	public void run() {
		outerListener.activity.openCity("current");
		outerListener.activity.showWeather(response);
	}
}
