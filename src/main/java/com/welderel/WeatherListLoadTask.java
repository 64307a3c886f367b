/*
 * Loads today's trip city visits off the main thread and stores them in the fragment, then on the
 * main thread rebuilds the city list, loads search results and updates the selection.
 */
package com.welderel;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;

class WeatherListLoadTask extends AsyncTask {

    final boolean reload;

    final WeatherListFragment fragment;

    WeatherListLoadTask(WeatherListFragment fragment, boolean reload) {
        this.fragment = fragment;
        this.reload = reload;
    }

    protected ArrayList<CityVisit> loadWeatherList(Void... params) {
        Date today = fragment.appSettings.getSyncStatus().currentDate();

        fragment.tripCities = TripUtils.getCityVisitsOn(today);

        return fragment.tripCities;
    }

    protected void showWeatherList(ArrayList<CityVisit> cities) {
        super.onPostExecute(cities);

        // The UI rebuild is skipped if the fragment was detached while loading.
        if (fragment.isAdded()) {
            fragment.buildCityList();
            fragment.loadSearchResults();
            fragment.updateSelection(reload);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadWeatherList();
    }

    @Override
    protected void onPostExecute(Object cities) {
        // The raw AsyncTask result is cast back to the city visit list here.
        showWeatherList((ArrayList<CityVisit>) cities);
    }
}
