/*
 * Shows a WeatherRecord in the search fragment's results list. It creates a ForecastAdapter on the
 * first result and updates the existing adapter on later ones, then hides the loader and fades out
 * the dim view.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;

import com.galletix.weather.WeatherRecord;
import com.welderel.ui.ForecastAdapter;

/**
 * Shows the searched city's forecast in the results list, then fades the dim view out.
 */
class ShowWeatherRecordRunnable implements Runnable {
    final WeatherForecastSearchChildFragment fragment;
    final WeatherRecord record;

    ShowWeatherRecordRunnable(WeatherForecastSearchChildFragment fragment, WeatherRecord record) {
        this.fragment = fragment;
        this.record = record;
    }

    @Override
    public void run() {
        // A null activity means the fragment is no longer attached. Nothing is touched then,
        // because the new adapter needs the activity.
        if (fragment.getActivity() != null) {
            ForecastAdapter adapter = (ForecastAdapter) fragment.resultsList.getAdapter();
            // The adapter is created only once; later searches pass their record to the same
            // instance through updateRecord.
            if (adapter == null) {
                fragment.resultsList.setAdapter(new ForecastAdapter(fragment.getActivity(), fragment.searchHelper, record));
            } else {
                adapter.updateRecord(record);
            }
            fragment.loaderView.setVisibility(View.GONE);
            fragment.fadeOutDim();
        }
    }
}
