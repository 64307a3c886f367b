/*
 * Click listener for the refresh button: it records a ButtonRefresh analytics event, then starts
 * the fragment's polling.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

class FlightViewRefreshListener implements View.OnClickListener {
    final FlightViewFragment fragment;

    FlightViewRefreshListener(FlightViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.recordAnalytic("ButtonRefresh");
        this.fragment.startPolling();
    }
}
