/*
 * Find-flight button handler. It records an analytics event with a fixed description first, then
 * asks the master fragment to run the search.
 */
package com.welderel.ui.fragments.flightschedules;

import android.view.View;

class FindFlightClickListener
        implements View.OnClickListener {
    final FlightSchedulesMasterFragment fragment;

    FindFlightClickListener(FlightSchedulesMasterFragment plugin) {
        fragment = plugin;
    }

    public void onClick(View v) {
        fragment.doAnalyticRecordWithDescription("SERVICE_ID_FLIGHT_SEARCH_FIND_FLIGHT_CLICK");
        fragment.runSearch();
    }
}
