/*
 * Failure task posted by FlightSearchCallback. It always hides loading, but shows the long
 * network-error toast only while the fragment is not being removed, because the toast uses the
 * fragment's activity.
 */
package com.welderel.ui.fragments.flightschedules;

import android.widget.Toast;

import com.welderel.R;

class NetworkErrorToastTask
        implements Runnable {
    final FlightSearchCallback callback;

    NetworkErrorToastTask(FlightSearchCallback plugin) {
        callback = plugin;
    }

    public void run() {
        callback.fragment.hideLoading();
        if (!callback.fragment.isRemoving()) {
            Toast.makeText(callback.fragment.getActivity(), R.string.flight_search_network_error,
                    Toast.LENGTH_LONG).show();
        }
    }
}
