/*
 * List-row handler that restores a saved search and runs it: the entry's airports and date are
 * copied into the search screen, the inputs and date text updated, the recent-queries dialog
 * closed, then searchFlights called.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class FlightSearchItemClickListener implements AdapterView.OnItemClickListener {
    final FlightSearchActivity activity;
    final List list;

    FlightSearchItemClickListener(FlightSearchActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FlightSearchActivity.SearchEntry entry = (FlightSearchActivity.SearchEntry) this.list.get(position);
        this.activity.fromAirport = entry.from;
        this.activity.toAirport = entry.to;
        this.activity.selectedYear = entry.year;
        this.activity.selectedMonth = entry.month;
        this.activity.selectedDay = entry.day;
        this.activity.fromInput.setText(entry.from.toString());
        this.activity.toInput.setText(entry.to.toString());
        this.activity.updateDateText();
        this.activity.recentQueriesDialog.dismiss();
        // Searching last means the search reads the fields just restored, not the values shown
        // before the tap.
        this.activity.searchFlights();
    }
}
