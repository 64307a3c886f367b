/*
 * Holds a fixed city array and view so that a call to showTripCities can be posted to a handler or
 * to the UI thread.
 */
package com.welderel;

import android.view.View;

class CityNamesUpdateRunnable implements Runnable {
	final WeatherActivity activity;
	final String[] cityNames;
	final View view;
	
	CityNamesUpdateRunnable(WeatherActivity activity, String[] cityNames, View view) {
		this.activity = activity;
		this.cityNames = cityNames;
		this.view = view;
	}

	@Override
	public void run() {
		activity.showTripCities(cityNames, view);
	}
}
