/*
 * Runnable posted when a flight request is cancelled. It hides the loading indicator and navigates
 * back only on non-tablet devices, where the results screen is its own page.
 */
package com.welderel.ui.fragments.flightschedules;

class BackPressTask
        implements Runnable {
    final FlightSearchCallback callback;

    BackPressTask(FlightSearchCallback plugin) {
        callback = plugin;
    }

    public void run() {
        callback.fragment.hideLoading();
        if (!callback.fragment.isTabletDevice()) {
            callback.fragment.getActivity().onBackPressed();
        }
    }
}
