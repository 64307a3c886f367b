/*
 * Reports a failed search on the results screen. It picks a toast or a dialog depending on whether
 * any results arrived.
 */
package com.welderel.hotelbooking;

import android.widget.Toast;

import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.utils.NetworkUtils;

class ResultsFailureRunnable implements Runnable {

        final HotelResultsActivity activity;

        ResultsFailureRunnable(HotelResultsActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void run() {
            final int errorMessageId = R.string.error_no_network;

            activity.showResults();
            String message = null;
            boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity);
            // With results, a long toast over the kept list says could-not-get-all-results when
            // connected and no-network when offline. With none, showDialogOrFinish shows
            // no-results-found when connected and no-network when offline.
            if (activity.searchProvider.resultCount() > 0) {
                final int id = (isNetworkConnected ? R.string.hotel_results_could_not_get_all_results
                        : errorMessageId);
                message = activity.getResources().getString(id);
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            } else {
                final int id = (isNetworkConnected ? R.string.hotel_results_no_results_found : errorMessageId);
                message = activity.getResources().getString(id);
                ViewHelper.showDialogOrFinish(activity, null, message, null, true);
            }
        }
    }
