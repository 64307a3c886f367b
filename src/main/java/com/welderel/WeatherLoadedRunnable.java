/*
 * Applies a weather result posted to the screen's handler. If the controller still has its screen,
 * it opens the "trips" city view and then applies the records to the pager; otherwise the result
 * is dropped.
 */
package com.welderel;

import com.galletix.weather.RecordMap;

class WeatherLoadedRunnable implements Runnable {
    final WeatherPagerController controller;
    final RecordMap result;
    WeatherLoadedRunnable(WeatherPagerController controller, RecordMap result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public void run() {
        final WeatherActivity activity = controller.getWeatherActivity();

        if (activity != null) {
            activity.openCity("trips");
            controller.applyWeatherRecords(this.result);
        }
    }
}
