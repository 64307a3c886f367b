package com.welderel;

class LoadCityRunnable implements Runnable {
	final WeatherTabChangeListener tabListener;

	LoadCityRunnable(WeatherTabChangeListener listener) {
		this.tabListener = listener;
	}

	@Override
	public void run() {
		// selectedCity must be non-null by the time this runs.
		tabListener.activity.cityView.selectCity(tabListener.activity.selectedCity.m_aStringName);

	}
}
