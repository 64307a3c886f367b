/*
 * Shows a weather record in the detail fragment's day list; when the record is null, it shows a
 * short no-city toast and the no-content view instead.
 */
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
        if (record != null) {
            fragment.noContentView.setVisibility(View.GONE);
            fragment.dayList.setVisibility(View.VISIBLE);

            // An existing ForecastAdapter is reused and updated in place, then the list is
            // invalidated so it redraws; any other or missing adapter is replaced by a new one.
            if (fragment.listAdapter instanceof ForecastAdapter) {
                fragment.weatherAdapter = (ForecastAdapter) fragment.listAdapter;
                fragment.weatherAdapter.updateRecord(record);
                fragment.dayList.invalidate();
            } else {
                fragment.weatherAdapter = new ForecastAdapter(fragment.getActivity(),
                        fragment.weatherUpdater, record);
                fragment.dayList.setAdapter(fragment.weatherAdapter);
            }
        } else {
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.weather_no_city),
                    Toast.LENGTH_SHORT).show();

            // The two branches toggle the list and the no-content view in opposite ways, so
            // exactly one of them is visible.
            fragment.dayList.setVisibility(View.GONE);
            fragment.noContentView.setVisibility(View.VISIBLE);
        }
    }
}
