/*
 * Runnable that does nothing while the result screen is being removed. Otherwise it shows a short
 * network-error toast with the application context, refreshes the summary and hides the progress
 * dialog.
 */
package com.welderel;

import android.widget.Toast;

class FlightSearchResultErrorNotifier implements Runnable {
    final FlightSearchResultActivity activity;

    FlightSearchResultErrorNotifier(FlightSearchResultActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.isRemoving()) {
            Toast.makeText(AppContext.getContext(), R.string.flight_search_network_error, Toast.LENGTH_SHORT).show();
            activity.updateSummary();
            activity.hideProgressDialog();
        }
    }
}
