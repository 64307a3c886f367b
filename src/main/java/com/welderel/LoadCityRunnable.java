package com.welderel;

class LoadCityRunnable implements Runnable {
	final WeatherTabChangeListener tabListener;

	LoadCityRunnable(WeatherTabChangeListener listener) {
		this.tabListener = listener;
	}

	@Override
	public void run() {
		// currentCity must be non-null by the time this runs.
		tabListener.activity.selectCity(tabListener.activity.currentCity.m_aStringName);

	}
}
