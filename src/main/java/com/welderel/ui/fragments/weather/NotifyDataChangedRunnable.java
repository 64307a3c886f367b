/*
 * Posted to the UI thread so the adapter redraws after rows in the fragment's items were edited in
 * place.
 */
package com.welderel.ui.fragments.weather;

class NotifyDataChangedRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;

    NotifyDataChangedRunnable(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.notifyDataSetChanged();
    }
}
