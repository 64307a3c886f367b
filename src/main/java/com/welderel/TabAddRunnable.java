/*
 * Marks a city tab as loading by adding its name to loadingTabs. It refreshes the options menu
 * only when that city's tab is the one shown.
 */
package com.welderel;

class TabAddRunnable implements Runnable {
	final WeatherActivity activity;
	final String cityName;
	
	TabAddRunnable(WeatherActivity activity, String cityName) {
		this.activity = activity;
		this.cityName = cityName;
	}

	@Override
	public void run() {
		activity.loadingTabs.add(cityName);
		if (cityName.equals(activity.tabHost.getCurrentTabTag())) {
			activity.getBaseActivity().refreshOptionsMenu();
		}
	}
}
