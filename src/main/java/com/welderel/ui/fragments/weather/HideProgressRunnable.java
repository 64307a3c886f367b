package com.welderel.ui.fragments.weather;

/**
 * Hides the list's progress dialog once weather records arrive.
 */
class HideProgressRunnable implements Runnable {
    final WeatherForecastSelectionListFragment fragment;

    HideProgressRunnable(WeatherForecastSelectionListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.progressDialog.hide();
    }
}
