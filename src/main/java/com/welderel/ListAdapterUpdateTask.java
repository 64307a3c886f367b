/*
 * Builds a fresh adapter over the fragment's city rows, attaches it to the list, and requests
 * weather for all cities; it does nothing when the row list is null or empty.
 */
package com.welderel;

import com.welderel.base.WeatherCityAdapter;
import com.welderel.geocoding.GeocodingListenerManager;

class ListAdapterUpdateTask implements Runnable {

    final boolean hideProgress;

    final WeatherListFragment fragment;

    ListAdapterUpdateTask(WeatherListFragment fragment, boolean hideProgress) {
        this.fragment = fragment;
        this.hideProgress = hideProgress;
    }

    @Override
    public void run() {
        if (fragment.cityItems != null && !fragment.cityItems.isEmpty()) {
            fragment.cityAdapter = new WeatherCityAdapter(fragment
                    .getActivity(), fragment.cityItems);

            fragment.cityListView.setAdapter(fragment.cityAdapter);
            fragment.requestWeatherForAllCities();

            // The flag is cleared before subscribing, so a later run does not subscribe to
            // geocoding again unless the flag is set anew.
            if (fragment.noCurrentCity) {
                fragment.noCurrentCity = false;

                GeocodingListenerManager.getInstance(fragment.getActivity())
                        .subscribe(fragment);
            }

            // Opening the selected city is skipped when hideProgress is true.
            if (!hideProgress) {
                fragment.openSelectedCity();
            }
        }
    }
}
