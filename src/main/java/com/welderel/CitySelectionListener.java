/*
 * Handles a chosen city by filling the search field with its name, storing it as the activity's
 * current city and starting a weather search; toggle events are ignored.
 */
package com.welderel;

import com.galletix.weather.CityRecord;
import com.welderel.base.ResultCallback;

class CitySelectionListener implements ResultCallback<CityRecord> {
	final WeatherActivity activity;
	
	CitySelectionListener(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onToggle(boolean checked) {
		// Ignore...
	}

	@Override
	public void onResult(CityRecord city) {
		if (city != null) {
			// Focus stays off while the text is set, and only the posted FocusableInTouchRunnable
			// turns it back on, after the current message is handled.
			activity.citySearchView.setFocusable(false);
			activity.citySearchView.setText(city.m_aStringName);
			activity.currentCity = city;
			activity.searchWeather();

			activity.getHandler().post(new FocusableInTouchRunnable(this));
		}
	}
}
