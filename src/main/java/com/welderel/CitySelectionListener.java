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
			// Focus is off while the text is set and is restored in a later posted task. A null
			// city is ignored.
			activity.cityInput.setFocusable(false);
			activity.cityInput.setText(city.m_aStringName);
			activity.selectedCity = city;
			activity.loadWeatherForCity();

			activity.getHandler().post(new FocusableInTouchRunnable(this));
		}
	}
}
