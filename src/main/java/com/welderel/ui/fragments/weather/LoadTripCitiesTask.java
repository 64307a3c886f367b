/*
 * Loads the city visits for the sync status's current date off the UI thread and stores them in
 * the fragment's tripCities. Back on the UI thread it builds the fragment's rows and appends saved
 * searches. It then installs a new adapter on the list and requests weather, the same steps
 * loadTrip runs for an explicit trip.
 */
package com.welderel.ui.fragments.weather;

import android.os.AsyncTask;

import com.welderel.AppSettings;
import com.welderel.CityVisit;
import com.welderel.ServerUrlValidator;

import java.util.ArrayList;
import java.util.Date;

class LoadTripCitiesTask extends AsyncTask<Void, Void, ArrayList<CityVisit>> {
    final WeatherForecastSelectionListFragment fragment;
    final AppSettings settings;

    LoadTripCitiesTask(WeatherForecastSelectionListFragment fragment, AppSettings settings) {
        this.fragment = fragment;
        this.settings = settings;
    }

    @Override
    protected ArrayList<CityVisit> doInBackground(Void... args) {
        Date today = settings.getSyncStatus().currentDate();
        fragment.tripCities = ServerUrlValidator.getCityVisitsOn(today);
        return fragment.tripCities;
    }

    @Override
    protected void onPostExecute(ArrayList<CityVisit> result) {
        super.onPostExecute(result);
        fragment.buildItems();
        fragment.addSearchResults();
        fragment.adapter = new WeatherHeadlineAdapter(fragment.getActivity(), fragment.items);
        fragment.cityListView.setAdapter(fragment.adapter);
        fragment.cityListView.setData(fragment.items);
        fragment.requestWeather();
    }
}
