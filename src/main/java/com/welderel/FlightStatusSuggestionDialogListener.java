/*
 * Dialog version of the recent-search pick. It dismisses the dialog, then fills the flight-status
 * screen's airline, flight number and day from the chosen entry. Unlike the list tap, it does not
 * submit the search.
 */
package com.welderel;

import android.content.DialogInterface;

import com.galletix.utils.DateUtils2;
import com.welderel.utils.DebugLog;

import java.util.Date;
import java.util.List;

class FlightStatusSuggestionDialogListener implements DialogInterface.OnClickListener {
    final List entries;
    final FlightStatusActivity activity;

    FlightStatusSuggestionDialogListener(FlightStatusActivity activity, List entries) {
        this.activity = activity;
        this.entries = entries;
    }

    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();

        // The dialog's item index must match the order of the entries list.
        FlightStatusActivity.SearchEntry entry = (FlightStatusActivity.SearchEntry) entries.get(index);

        activity.selectedAirline = entry.airline;
        activity.flightNumberView.setText(String.format("%d", entry.flight));

        Date now = DateUtils2.startOfDay(new Date());
        // Day index is the day count from the start of today to the entry's local date, plus 2, so
        // a count of 0 gives 2.
        activity.selectedDayIndex = DateUtils2.daysBetweenMillis(now.getTime(), entry.getEntryLocalDate().getTime()) + 2;
        DebugLog.logDebug(FlightStatusActivity.TAG, "mSelectedDate:"+activity.selectedDayIndex);

        activity.airlineInput.setText(activity.selectedAirline.toString());

        activity.showSelectedDay();
    }
}
