package com.welderel.ui.fragments.weather;

/**
 * Selects the given row wherever it stands in the list when this runs. A row not in the list yet is
 * first animated in at selectedIndex, read when this runs, as AddItemRunnable does.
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
        if (!fragment.items.contains(item)) {
            fragment.cityListView.animateInsertion(item, fragment.selectedIndex);
        }
        int position = fragment.items.indexOf(item);
        if (position >= 0) {
            fragment.selectItem(position, item);
        }
    }
}
