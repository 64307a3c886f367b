/*
 * Runnable that refreshes the flight display and skips the call when the fragment has no view at
 * run time.
 */
package com.welderel.ui.fragments.flight;

class FlightViewRefreshRunnable implements Runnable {
    final FlightViewFragment fragment;

    FlightViewRefreshRunnable(FlightViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.getView() != null) {
            this.fragment.refreshFlight(this.fragment.getView());
        }
    }
}
