package com.welderel.ui.fragments.weather;

import android.content.res.Configuration;

/**
 * Refreshes the list after row 1 changes. In landscape it also loads the detail for the new
 * current-city code.
 */
class CityChangedRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;
    final String cityCode;

    CityChangedRunnable(WeatherForecastSelectionListFragment fragment, String cityCode) {
        this.fragment = fragment;
        this.cityCode = cityCode;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
        if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fragment.showCityDetail(cityCode);
        }

        if (fragment.getView() != null) {
            fragment.getView().requestLayout();
        }
    }
}
