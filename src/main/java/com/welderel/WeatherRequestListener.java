/*
 * Receives weather results and errors for the weather fragment. Results reach the UI thread
 * through WeatherResultRunnable, which opens the current-city tab and shows the records. Errors
 * only open that tab.
 */
package com.welderel;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.utils.DebugLog;

class WeatherRequestListener implements WeatherResultListener {
	final WeatherActivity activity;
	
	WeatherRequestListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(int error, RecordMap<WeatherRecord> records, boolean created) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(WeatherActivity.TAG, "Weather request complete. Number of records: " + records.size());
		}
		// Results that arrive after the fragment is detached are dropped, because getActivity has
		// no activity to run them on then.
		if (activity.isAdded()) {
			activity.getActivity().runOnUiThread(new WeatherResultRunnable(this, records));
		}
	}

	@Override
	public void onError(int error) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(WeatherActivity.TAG, "Weather request failed: " + error);
		}
		activity.openCity("current");
	}
}
