/*
 * Dialog item handler that loads a chosen recent search into the master fragment's form without
 * running it. It dismisses the dialog, copies the entry's airports and date into the fragment,
 * shows the airports in the text fields and refreshes the date button.
 */
package com.welderel.ui.fragments.flightschedules;

import android.content.DialogInterface;

import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;

import java.util.List;

class SearchEntryDialogClickListener
        implements DialogInterface.OnClickListener {
    final FlightSchedulesMasterFragment fragment;
    final List entries;

    SearchEntryDialogClickListener(FlightSchedulesMasterFragment plugin, List listEntries) {
        fragment = plugin;
        entries = listEntries;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        FlightSchedulesRootActivity.SearchEntry searchEntry =
                (FlightSchedulesRootActivity.SearchEntry) entries.get(which);
        fragment.fromAirport = searchEntry.from;
        fragment.toAirport = searchEntry.to;
        fragment.year = searchEntry.year;
        fragment.month = searchEntry.month;
        fragment.day = searchEntry.day;
        fragment.fromField.setText(searchEntry.from.toString());
        fragment.toField.setText(searchEntry.to.toString());
        fragment.updateDateButton();
    }
}
