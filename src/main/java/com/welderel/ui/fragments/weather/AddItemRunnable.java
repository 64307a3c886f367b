/*
 * Posted with a 400 ms delay when a searched city is added while no search results existed before.
 * It animates the new row into the list at the fragment's selectedIndex, and in landscape also
 * highlights that row.
 */
package com.welderel.ui.fragments.weather;

import android.content.res.Configuration;

class AddItemRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;
    final WeatherForecastListItem item;

    AddItemRunnable(WeatherForecastSelectionListFragment fragment, WeatherForecastListItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {
        fragment.cityListView.animateInsertion(item, fragment.selectedIndex);
        if (fragment.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fragment.adapter.setSelectedPosition(fragment.selectedIndex);
        }
    }
}
