/*
 * Runnable posted after a failed fetch. It reaches the result screen through its callback and
 * always hides the progress dialog. It shows a long network-error toast only while the screen is
 * not being removed.
 */
package com.welderel;

import android.widget.Toast;

class FlightSearchResultErrorRunnable implements Runnable {
    final FlightSearchResultFetchCallback myHost;

    FlightSearchResultErrorRunnable(FlightSearchResultFetchCallback callback) {
        myHost = callback;
    }

    public void run() {
        myHost.activity.hideProgressDialog();
        if (!myHost.activity.isRemoving()) {
            Toast.makeText(myHost.activity.getBaseActivity(), R.string.flight_search_network_error, Toast.LENGTH_LONG).show();
        }
    }
}
