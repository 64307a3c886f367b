package com.welderel;

import android.view.View;
import android.widget.Toast;

import com.galletix.weather.WeatherRecord;
import com.welderel.ui.ForecastAdapter;

class WeatherDetailUpdateTask implements Runnable {

    final WeatherRecord record;
    final WeatherDetailFragment fragment;

    WeatherDetailUpdateTask(WeatherDetailFragment fragment, WeatherRecord record) {
        this.fragment = fragment;
        this.record = record;
    }

    @Override
    public void run() {
        // A null record means no city: a short toast is shown and the list is swapped for the
        // empty view.
        if (record != null) {
            fragment.emptyView.setVisibility(View.GONE);

            // An existing ForecastAdapter is updated in place; a missing or different adapter is
            // replaced by a new one.
            if (fragment.existingAdapter instanceof ForecastAdapter) {
                fragment.forecastAdapter = (ForecastAdapter) fragment.existingAdapter;
                fragment.forecastAdapter.updateRecord(record);
                fragment.forecastList.invalidate();
            } else {
                fragment.forecastAdapter = new ForecastAdapter(fragment.getActivity(),
                        fragment.resourceHolder, record);
                fragment.forecastList.setAdapter(fragment.forecastAdapter);
            }
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.weather_no_city),
                    Toast.LENGTH_SHORT).show();

            fragment.forecastList.setVisibility(View.GONE);
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
