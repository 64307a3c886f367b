/*
 * When run, applies a new weather record map to the daily plan adapter's items, rebinds every row
 * and logs a debug line. The adapter must already exist.
 */
package com.welderel.ui.fragments.itinerary;

import com.galletix.weather.RecordMap;
import com.welderel.utils.DebugLog;

class WeatherUpdateRunnable implements Runnable {

    final DailyPlanRootFragment fragment;
    final RecordMap weather;

    WeatherUpdateRunnable(DailyPlanRootFragment fragment, RecordMap weather) {
        this.fragment = fragment;
        this.weather = weather;
    }

    @Override
    public void run() {
        fragment.adapter.applyWeatherToItems(weather);
        fragment.adapter.notifyDataSetChanged();
        DebugLog.logDebug(fragment.getLogTag(), "Updating weather information");
    }
}
