/*
 * Receives weather results for the activity. A non-empty result has its first record posted for
 * display, and the unit preference listener is created the first time it is needed. An empty or
 * null result triggers a location weather refresh instead. Errors are logged at debug level and
 * switch the view to all cities.
 */
package com.welderel;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.utils.DebugLog;

class WeatherCallback implements WeatherResultListener {

    final WeatherActivity activity;

    WeatherCallback(WeatherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int status, RecordMap<WeatherRecord> records, boolean fromCache) {

        if ((records != null) && records.size() > 0) {
            if (activity.weatherUpdater == null) {
                activity.weatherUpdater = new UnitPreferenceListener(this, activity.appData);
            }

            // Only the first record is shown, and any others in the map are ignored.
            WeatherRecord record = records.first();

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(WeatherActivity.TAG, "Got weather record for city: " + record.getCityName());
            }

            activity.handler.post(new ShowWeatherRecordTask(this, record));

        } else {
            activity.refreshLocationWeather();
        }
    }

    @Override
    public void onError(int statusCode) {

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(WeatherActivity.TAG, "Can't update weather. Code: " + statusCode);
        }

        activity.openCity("all");
    }

}
