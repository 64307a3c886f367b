/*
 * Spinner listener for sort order. After the first load, it maps the selected position to a SortBy
 * value, re-sorts the fragment's flights and refreshes the non-direct warning.
 */
package com.welderel.ui.fragments.flightschedules;

import android.view.View;
import android.widget.AdapterView;

class SortSelectedListener
        implements AdapterView.OnItemSelectedListener {
    final FlightSchedulesResultsFragment fragment;

    SortSelectedListener(FlightSchedulesResultsFragment plugin) {
        fragment = plugin;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!fragment.isFirstLoad) {
            // Spinner positions must line up with the order of SortBy.values(); a position past
            // the last constant throws ArrayIndexOutOfBoundsException.
            fragment.sortOrder = FlightSchedulesResultsFragment.SortBy.values()[position];
            fragment.sortFlights(fragment.sortOrder, true);
            fragment.updateNonDirectWarning();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
