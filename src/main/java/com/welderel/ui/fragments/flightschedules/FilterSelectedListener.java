/*
 * Spinner listener for the nonstop filter. A real selection change stores the new filter on the
 * fragment and sends the flight request again with it.
 */
package com.welderel.ui.fragments.flightschedules;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.utils.NetworkUtils;

class FilterSelectedListener
        implements AdapterView.OnItemSelectedListener {
    final FlightSchedulesResultsFragment fragment;

    FilterSelectedListener(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens on the first load, so the spinner's initial selection does not start a
        // second request. Nothing happens either when the network check fails.
        if ((!fragment.isFirstLoad) && (NetworkUtils.checkNetworkShortToast())) {
            // Position 0 means nonstop only; any other position also allows connecting flights.
            fragment.nonstop = position == 0;
            fragment.updateNonDirectWarning();
            fragment.requestFlights(fragment.fromAirport, fragment.toAirport, fragment.date,
                    fragment.nonstop.booleanValue());
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
