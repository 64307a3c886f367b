/*
 * Item handler for the recent-searches list. It fills the master fragment's form from the tapped
 * entry and then runs the search straight away.
 */
package com.welderel.ui.fragments.flightschedules;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;

import java.util.List;

class SearchEntryItemClickListener
        implements AdapterView.OnItemClickListener {
    final FlightSchedulesMasterFragment fragment;
    final List entries;

    SearchEntryItemClickListener(FlightSchedulesMasterFragment plugin, List listEntries) {
        fragment = plugin;
        entries = listEntries;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FlightSchedulesRootActivity.SearchEntry searchEntry =
                (FlightSchedulesRootActivity.SearchEntry) entries.get(position);
        fragment.fromAirport = searchEntry.from;
        fragment.toAirport = searchEntry.to;
        fragment.year = searchEntry.year;
        fragment.month = searchEntry.month;
        fragment.day = searchEntry.day;
        fragment.fromField.setText(searchEntry.from.toString());
        fragment.toField.setText(searchEntry.to.toString());
        fragment.updateDateButton();
        // Unlike the dialog-button handler, this path also closes recentQueriesDialog and starts
        // the search. Both happen only after every form field and the date button have been
        // updated from the entry.
        fragment.recentQueriesDialog.dismiss();
        fragment.runSearch();
    }
}
