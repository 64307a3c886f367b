/*
 * Shows a list of fetched flights in the results fragment after sorting them by first-leg
 * departure, with undated flights last. An empty or null list shows a toast instead; tablets then
 * swap in the no-results image, while phones press back.
 */
package com.welderel.ui.fragments.flightstatus;

import android.view.View;
import android.widget.Toast;

import com.welderel.AppContext;
import com.welderel.R;

import java.util.Collections;
import java.util.List;

class FlightStatusRefreshTask implements Runnable {

    final List flights;
    final FlightStatusResultsFragment fragment;

    FlightStatusRefreshTask(FlightStatusResultsFragment resultFragment, List items) {
        fragment = resultFragment;
        flights = items;
    }

    @Override
    public void run() {
        fragment.navigateBack();
        if (flights != null && !flights.isEmpty()) {
            if (fragment.isTabletDevice()) {
                fragment.noResultsImage.setVisibility(View.GONE);
            }
            fragment.resultsList.setVisibility(View.VISIBLE);
            // Collections.sort reorders the passed list itself, so whoever passed in the list sees
            // the new order too.
            Collections.sort(flights, new FlightStatusComparator(this));
            FlightStatusAdapter adapter = new FlightStatusAdapter(flights, fragment);
            fragment.resultsList.setAdapter(adapter);
        } else {
            Toast.makeText(AppContext.getContext(), fragment.getString(R.string.flight_status_no_flights_at_the_selected_day), Toast.LENGTH_LONG).show();
            if(fragment.isTabletDevice()) {
                fragment.noResultsImage.setVisibility(View.VISIBLE);
                fragment.resultsList.setVisibility(View.GONE);
            } else {
                fragment.getRootActivity().onBackPressed();
            }
        }
    }
}
