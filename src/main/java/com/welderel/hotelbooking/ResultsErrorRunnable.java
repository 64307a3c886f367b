/*
 * Reports a search error on the results screen after first showing whatever results exist.
 */
package com.welderel.hotelbooking;

import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.utils.NetworkUtils;

class ResultsErrorRunnable implements Runnable {

    final HotelResultsActivity activity;
    final String errorMessage;

    ResultsErrorRunnable(HotelResultsActivity activity, String errorMessage) {
        super();
        this.activity = activity;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        activity.showResults();
        String message = errorMessage;
        // With no message given, the text depends on connectivity: a connected device gets the
        // no-results string, an offline one the no-network string.
        if (null == message) {
            final int id = (NetworkUtils.isNetworkConnected(activity)
                            ? R.string.hotel_results_no_results_found : R.string.error_no_network);
            message = activity.getResources().getString(id);
        }
        // The dialog appears only when the provider holds no results; otherwise no message is
        // shown.
        if (activity.searchProvider.isEmpty()) {
            ViewHelper.showDialogOrFinish(activity, null, message, null, true);
        }
    }
}
