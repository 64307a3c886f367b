/*
 * Runnable that applies a weather RecordMap to the activity's adapter items and then redraws the
 * list.
 */
package com.welderel;

import com.galletix.weather.RecordMap;
import com.welderel.utils.DebugLog;

class WeatherUpdateTask implements Runnable {

    final RecordMap weather;
    final DailyPlanActivity activity;

    WeatherUpdateTask(DailyPlanActivity activity, RecordMap weather) {
        this.activity = activity;
        this.weather = weather;
    }

    @Override
    public void run() {
        // The update runs only while the activity is attached; otherwise this weather data is
        // dropped.
        if (activity.attached) {
            activity.adapter.applyWeatherToItems(weather);
            activity.adapter.notifyDataSetChanged();
            DebugLog.logDebug(DailyPlanActivity.logTag, "Updating weather information");
        }
    }

}
