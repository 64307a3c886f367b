package com.welderel.ui.fragments.weather;

import android.content.res.Configuration;

/**
 * Refreshes the list after row 1 changes, on the UI thread. With nothing selected yet it highlights
 * row 1. In landscape it also loads the detail for the new current-city code.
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
        if (fragment.selectedIndex == -1) {
            fragment.adapter.setSelectedPosition(1);
            fragment.selectedIndex = 1;
        }
        fragment.adapter.notifyDataSetChanged();
        if (fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fragment.showCityDetail(cityCode);
        }

        if (fragment.getView() != null) {
            fragment.getView().requestLayout();
        }
    }
}
