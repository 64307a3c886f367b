/*
 * Dialog-choice handler that restores a saved search into the search screen: it copies the chosen
 * entry's airports and date into the activity's fields, fills both text inputs and refreshes the
 * date text, without starting a search.
 */
package com.welderel;

import android.content.DialogInterface;

import java.util.List;

class FlightSearchDialogClickListener implements DialogInterface.OnClickListener {
    final FlightSearchActivity activity;
    final List list;

    FlightSearchDialogClickListener(FlightSearchActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which must be a valid index into list and its items must be SearchEntry objects; from
        // and to must be non-null because toString is called on them.
        FlightSearchActivity.SearchEntry searchEntry = (FlightSearchActivity.SearchEntry) this.list.get(which);
        this.activity.fromAirport = searchEntry.from;
        this.activity.toAirport = searchEntry.to;
        this.activity.selectedYear = searchEntry.year;
        this.activity.selectedMonth = searchEntry.month;
        this.activity.selectedDay = searchEntry.day;
        this.activity.fromInput.setText(searchEntry.from.toString());
        this.activity.toInput.setText(searchEntry.to.toString());
        this.activity.updateDateText();
    }
}
