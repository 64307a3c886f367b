/*
 * Reacts to switches between the current, trips and all tabs, with ids compared regardless of
 * case; any other tab id does nothing. Each known tab is shown first, and if there is no network a
 * long no-network toast follows.
 */
package com.welderel;

import android.os.Handler;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import com.welderel.utils.NetworkUtils;

class WeatherTabChangeListener implements TabHost.OnTabChangeListener {
	final WeatherActivity activity;
	final View view;

	WeatherTabChangeListener(WeatherActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onTabChanged(String tabId) {
		if ("current".equalsIgnoreCase(tabId)){
			activity.showTab("current");
			if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
				String noNetworkMessage = AppContext.getContext().getString(R.string.error_no_network);
				Toast.makeText(AppContext.getContext(), noNetworkMessage, Toast.LENGTH_LONG).show();
			}
		} else if ("trips".equalsIgnoreCase(tabId)) {
			activity.showTab("trips");
			// Trip weather is loaded with a null first argument, and only while hasTrip is false.
			if (!activity.hasTrip) {
				activity.loadTripWeather(null, view);
			}
			if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
				String noNetworkMessage = AppContext.getContext().getString(R.string.error_no_network);
				Toast.makeText(AppContext.getContext(), noNetworkMessage, Toast.LENGTH_LONG).show();
			}
		} else if ("all".equalsIgnoreCase(tabId)) {
			activity.showTab("all");
			// The new Handler is bound to the calling thread's looper, so selecting the current
			// city by name runs on that looper 50 ms later, after this callback has returned.
			new Handler().postDelayed(new LoadCityRunnable(this), 50);
			if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
				String noNetworkMessage = AppContext.getContext().getString(R.string.error_no_network);
				Toast.makeText(AppContext.getContext(), noNetworkMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
