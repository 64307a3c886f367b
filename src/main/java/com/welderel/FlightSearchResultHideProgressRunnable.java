/*
 * Runnable that hides the result screen's progress dialog, reaching the screen through the fetch
 * callback that created it.
 */
package com.welderel;

class FlightSearchResultHideProgressRunnable implements Runnable {
    final FlightSearchResultFetchCallback myHost;

    FlightSearchResultHideProgressRunnable(FlightSearchResultFetchCallback callback) {
        myHost = callback;
    }

    public void run() {
        myHost.activity.hideProgressDialog();
    }
}
