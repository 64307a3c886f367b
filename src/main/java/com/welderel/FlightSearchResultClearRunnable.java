/*
 * Runnable that resets the result screen. It drops the response and sets an immutable empty flight
 * list, then refreshes the summary and hides the progress dialog.
 */
package com.welderel;

import java.util.Collections;

class FlightSearchResultClearRunnable implements Runnable {
    final FlightSearchResultActivity activity;

    FlightSearchResultClearRunnable(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.response = null;
        activity.flights = Collections.emptyList();
        activity.updateSummary();

        activity.hideProgressDialog();
    }
}
