/*
 * Runnable that resets the results fragment to an empty state. It drops the parsed response, swaps
 * in an immutable empty flight list, refreshes the non-direct warning, then hides loading.
 */
package com.welderel.ui.fragments.flightschedules;

import java.util.Collections;

class ClearResultsTask
        implements Runnable {
    final FlightSchedulesResultsFragment fragment;

    ClearResultsTask(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void run() {
        fragment.response = null;
        fragment.flights = Collections.emptyList();
        fragment.updateNonDirectWarning();
        fragment.hideLoading();
    }
}
