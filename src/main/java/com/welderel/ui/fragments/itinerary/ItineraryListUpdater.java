/*
 * When run, hands a new trip list to the fragment's adapter for a compared, animated replacement.
 * It skips the update while the adapter is null.
 */
package com.welderel.ui.fragments.itinerary;

import java.util.List;

class ItineraryListUpdater implements Runnable {

    final TripRootFragment fragment;
    final List items;

    ItineraryListUpdater(TripRootFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void run() {
        if (fragment.tripsAdapter != null) {
            fragment.tripsAdapter.replaceItems(items);
        }
    }
}
