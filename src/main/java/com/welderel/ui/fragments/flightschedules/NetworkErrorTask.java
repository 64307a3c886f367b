/*
 * Runnable that reports a network error with a short toast, refreshes the non-direct warning and
 * hides loading. It does nothing at all once the fragment is being removed. The toast uses the
 * application context, not the activity.
 */
package com.welderel.ui.fragments.flightschedules;

import android.widget.Toast;

import com.welderel.AppContext;
import com.welderel.R;

class NetworkErrorTask
        implements Runnable {
    final FlightSchedulesResultsFragment fragment;

    NetworkErrorTask(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void run() {
        if (!fragment.isRemoving()) {
            Toast.makeText(AppContext.getContext(), R.string.flight_search_network_error,
                    Toast.LENGTH_SHORT).show();
            fragment.updateNonDirectWarning();
            fragment.hideLoading();
        }
    }
}
