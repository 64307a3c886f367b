/*
 * Refreshes the visible city list and requests weather for every city, then selects position 1
 * unless a trip is loaded and row 3 shows the no-trip-cities title.
 */
package com.welderel;

import android.content.res.Configuration;

class ListRefreshTask implements Runnable {

    final WeatherListFragment fragment;

    ListRefreshTask(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isVisible() && fragment.cityItems != null) {
            fragment.cityAdapter.notifyDataSetChanged();
            fragment.requestWeatherForAllCities();

            // Without a trip, position 1 is always selected.
            if (!fragment.hasTrip) {
                fragment.cityAdapter.setSelectedPosition(1);

                // The detail pane is filled only in landscape and while the fragment is not
                // paused, using the current city's station, name and country.
                if (!fragment.paused && fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fragment.showCityDetail(fragment.currentCity.m_aStringWeatherStation,
                            fragment.currentCity.m_aStringName,
                            fragment.currentCity.mCountryName);
                }
            } else if (fragment.cityItems.get(3) != null && !fragment.cityItems.get(3).getName().equals(fragment.getString(R.string.weather_no_trip_cities_title))) {
                // With a trip, the selection happens only when row 3 is not the no-trip-cities
                // placeholder.
                fragment.cityAdapter.setSelectedPosition(1);

                if (!fragment.paused && fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    fragment.showCityDetail(fragment.currentCity.m_aStringWeatherStation,
                            fragment.currentCity.m_aStringName,
                            fragment.currentCity.mCountryName);
                }
            }
        }
    }
}
