/*
 * Requests weather for the last saved weather id when a non-empty one is stored. It also starts a
 * search when the current city has a weather station, so both can run in one pass.
 */
package com.welderel;

class SavedCityLoader implements Runnable {
	final WeatherActivity activity;

	SavedCityLoader(WeatherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String cityCode = SettingsManager.getInstance(AppContext.getContext()).getLastKnownCityWeatherId();
		if (!"".equals(cityCode)) {
			activity.requestWeather(cityCode, false);
		}

		if (activity.currentCity != null && activity.currentCity.m_aStringWeatherStation.length() != 0) {
			activity.searchWeather();
		}
	}
}
