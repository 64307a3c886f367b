/*
 * While the activity is visible, this opens the all-cities view, shows a long toast saying no city
 * is set, and empties any forecasts in its adapter.
 */
package com.welderel;

import android.widget.Toast;

import com.welderel.ui.ForecastAdapter;

class NoCityMessageTask implements Runnable {

    final WeatherActivity activity;

    NoCityMessageTask(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isVisible()) {
            activity.openCity("all");

            // Without an adapter, neither the toast nor the clearing happens.
            if (activity.allCitiesList.getAdapter() != null) {
                ForecastAdapter adapter = (ForecastAdapter) activity.allCitiesList
                        .getAdapter();

                Toast.makeText(activity.getBaseActivity(),
                        activity.getString(R.string.weather_no_city),
                        Toast.LENGTH_LONG).show();

                // Only a non-empty forecast list is cleared and redrawn.
                if (adapter.getCount() > 0) {
                    adapter.getForecasts().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
