/*
 * While the activity is visible, this switches to the all-cities view and shows the record,
 * creating the forecast adapter on first use and updating it afterwards.
 */
package com.welderel;

import com.galletix.weather.WeatherRecord;
import com.welderel.ui.ForecastAdapter;

class ShowWeatherRecordTask implements Runnable {

    final WeatherRecord record;

    final WeatherCallback parent;

    ShowWeatherRecordTask(WeatherCallback parent, WeatherRecord record) {
        this.parent = parent;
        this.record = record;
    }

    @Override
    public void run() {
        if (parent.activity.isVisible()) {
            parent.activity.openCity("all");

            ForecastAdapter adapter = (ForecastAdapter) parent.activity.allCitiesList
                    .getAdapter();

            // The first record creates the adapter with the activity's unit updater, and later
            // records reuse that adapter.
            if (adapter == null) {
                adapter = new ForecastAdapter(parent.activity
                        .getBaseActivity(), parent.activity.weatherUpdater, record);

                parent.activity.allCitiesList.setAdapter(adapter);
            } else {
                adapter.updateRecord(record);
            }
        }
    }
}
