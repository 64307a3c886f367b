/*
 * Selects the item at index 1 of the selection list through the fragment's selectItem, when that
 * index exists.
 */
package com.welderel.ui.fragments.weather;

/**
 * Selects row 1, the current city.
 */
class SelectFirstCityRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;

    SelectFirstCityRunnable(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Skips the selection when items is null or holds a single entry, since index 1 would not
        // exist.
        if (fragment.items != null && fragment.items.size() > 1) {
            fragment.selectItem(1, fragment.items.get(1));
        }
    }
}
