package com.welderel.ui.fragments.weather;

/**
 * Selects the given row wherever it stands in the list when this runs.
 */
class SelectItemRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;
    final WeatherForecastListItem item;

    SelectItemRunnable(WeatherForecastSelectionListFragment fragment, WeatherForecastListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        int position = fragment.items.indexOf(item);
        if (position >= 0) {
            fragment.selectItem(position, item);
        }
    }
}
