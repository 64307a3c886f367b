package com.welderel.ui.fragments.weather;

/**
 * Animates a new search row in at selectedIndex, read when this runs, as AddItemRunnable does, then
 * selects it wherever it stands in the list.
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
        fragment.cityListView.animateInsertion(item, fragment.selectedIndex);
        fragment.selectItem(fragment.items.indexOf(item), item);
    }
}
