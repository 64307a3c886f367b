/*
 * Receives weather results for a child fragment and hands them to that fragment's handler. The
 * records are applied by a ForecastRequestRunnable when the handler runs it, not inside this
 * callback. The list, title and header views are kept as fields, and the runnable receives this
 * listener rather than the views. Failures are only logged, and only when debug logging is on.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.utils.DebugLog;

/**
 * Weather result listener that posts the loaded records to the fragment's handler.
 */

class ChildWeatherListener implements WeatherResultListener {
    final WeatherForecastBaseChildFragment fragment;
    final ListView listView;
    final TextView titleView;
    final View headerView;

    ChildWeatherListener(WeatherForecastBaseChildFragment fragment, ListView lv, TextView title, View header) {
        this.fragment = fragment;
        listView = lv;
        titleView = title;
        headerView = header;
    }

    @Override
    public void onResult(int type, RecordMap<WeatherRecord> records, boolean completed) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(fragment.getLogTag(), "Weather request complete. Number of records: " + records.size());
        }
        fragment.handler.post(new ForecastRequestRunnable(this, records));
    }

    @Override
    public void onError(int error) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(fragment.getLogTag(), "Weather request failed: " + error);
        }
    }
}
