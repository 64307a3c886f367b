/*
 * Runnable that redraws the countdown on a flight item view, but only while the fragment is still
 * added to an activity.
 */
package com.welderel.ui.fragments.itemview;

class FlightViewRefreshRunnable implements Runnable {

    final ItemViewFlightFragment fragment;

    FlightViewRefreshRunnable(ItemViewFlightFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A fragment that is no longer added may have no view, so the countdown update is skipped
        // instead of touching it.
        if (fragment.isAdded()) {
            fragment.updateCountdown(fragment.getView());
        }
    }
}
