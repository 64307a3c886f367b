package com.welderel.ui.fragments.weather;

/**
 * Shows the city as the action bar title and its country as the subtitle.
 */
class SetTitleRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;
    final String city;
    final String country;

    SetTitleRunnable(WeatherForecastSelectionListFragment fragment, String city, String country) {
        this.fragment = fragment;
        this.city = city;
        this.country = country;
    }

    @Override
    public void run() {
        fragment.setActionBarTitleSubtitle(city, country);
    }
}
