/*
 * Runnable that installs a parsed result on the results fragment. It stores the response and the
 * flight list, turning a null list into an empty one. It then applies the current sort order and
 * shows either a list adapter or the empty view. Last, it refreshes the non-direct warning and
 * hides loading.
 */
package com.welderel.ui.fragments.flightschedules;

import android.view.View;

import com.welderel.flightsearch.FlightSchedulesResponse;

import java.util.Collections;
import java.util.List;

class ResultsUpdateTask
        implements Runnable {
    final FlightSchedulesResultsFragment fragment;
    final FlightSchedulesResponse response;
    final List results;

    ResultsUpdateTask(FlightSchedulesResultsFragment plugin,
                      FlightSchedulesResponse flightSchedulesResponse, List listResults) {
        fragment = plugin;
        response = flightSchedulesResponse;
        results = listResults;
    }

    public void run() {
        fragment.response = response;
        if (results == null) { fragment.flights = Collections.emptyList(); }
        else { fragment.flights = results; }
        // Sorting happens before the adapter is built, so rows first appear in the current
        // sortOrder.
        fragment.sortFlights(fragment.sortOrder, false);
        // An adapter is made only for a non-empty list. With zero flights the list gets no adapter
        // and the empty view is shown instead.
        FlightResultsAdapter adapter =
                fragment.flights.size() > 0 ? new FlightResultsAdapter(fragment.getActivity(),
                        fragment.flights) : null;
        if (adapter != null) {
            fragment.resultList.setAdapter(adapter);
            fragment.emptyView.setVisibility(View.GONE);
        } else {
            fragment.resultList.setAdapter(null);
            fragment.emptyView.setVisibility(View.VISIBLE);
        }
        fragment.updateNonDirectWarning();
        fragment.hideLoading();
    }
}
