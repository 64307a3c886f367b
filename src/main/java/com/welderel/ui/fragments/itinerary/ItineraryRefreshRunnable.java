/*
 * When run, asks the fragment for a refresh only if the flag given at construction is set, then
 * always refreshes the root activity.
 */
package com.welderel.ui.fragments.itinerary;

class ItineraryRefreshRunnable implements Runnable {

    final DailyPlanRootFragment fragment;
    final boolean refresh;

    ItineraryRefreshRunnable(DailyPlanRootFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        if (refresh) {
            fragment.requestRefresh();
        }
        fragment.getRootActivity().refreshRootActivity();
    }
}
