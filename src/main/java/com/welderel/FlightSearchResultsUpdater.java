/*
 * Runnable that installs a finished search on the result screen. It stores the response and
 * results, then sorts them by the current order. It shows either a list adapter or the empty view,
 * then refreshes the summary and hides the progress dialog.
 */
package com.welderel;

import android.view.View;

import com.welderel.flightsearch.FlightSchedulesResponse;

import java.util.Collections;
import java.util.List;

class FlightSearchResultsUpdater implements Runnable {
    final FlightSchedulesResponse response;
    final List results;
    final FlightSearchResultActivity activity;

    FlightSearchResultsUpdater(FlightSearchResultActivity activity, FlightSchedulesResponse response, List results) {
        this.activity = activity;
        this.response = response;
        this.results = results;
    }

    public void run() {
        activity.response = response;
        // A null result list becomes an empty list, so the sort and size check below never see
        // null.
        if (results == null) {
            activity.flights = Collections.emptyList();
        } else {
            activity.flights = results;
        }

        // Sorting runs before the adapter is built, so rows appear in the chosen order. This call
        // passes false, while the sort dialog passes true.
        activity.sortFlights(activity.sortBy, false);

        FlightSearchResultAdapter adapter = null;
        // With no flights, the list gets no adapter and the empty view is shown in its place.
        if (activity.flights.size() > 0) {
            adapter = new FlightSearchResultAdapter(activity.getBaseActivity(), activity.flights);
        }

        if (adapter != null) {
            activity.resultList.setAdapter(adapter);
            activity.emptyView.setVisibility(View.GONE);
        } else {
            activity.resultList.setAdapter(null);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
        activity.updateSummary();

        activity.hideProgressDialog();
    }
}
