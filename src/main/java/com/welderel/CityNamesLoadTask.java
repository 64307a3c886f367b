/*
 * Loads the trip city ids for the date in the activity's sync status on the AsyncTask background
 * thread. onPostExecute then runs on the UI thread and passes the array and the stored view to
 * showTripCities.
 */
package com.welderel;

import android.os.AsyncTask;
import android.view.View;

class CityNamesLoadTask extends AsyncTask<Void, Void, String[]> {
	final WeatherActivity activity;
	final View view;

	CityNamesLoadTask(WeatherActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	protected void onCityNamesLoaded(String[] cityNames) {
		super.onPostExecute(cityNames);
		activity.showTripCities(cityNames, view);
	}
	
	protected String[] loadCityNames(Void... params) {
		return TripUtils.getCityIdsOnDate(activity.appData.getSyncStatus().currentDate());
	}

	@Override
	protected String[] doInBackground(Void... params) {
		return loadCityNames(params);
	}
	
	@Override
	protected void onPostExecute(String[] result) {
		onCityNamesLoaded(result);
	}
}
