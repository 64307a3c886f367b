/*
 * Resets the action bar title to the generic weather service string; updateTitle posts it when the
 * city or the country is missing.
 */
package com.welderel.ui.fragments.weather;

import com.welderel.R;

class SetWeatherTitleRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;

    SetWeatherTitleRunnable(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActionBar().setTitle(fragment.getString(R.string.service_weather));
    }
}
