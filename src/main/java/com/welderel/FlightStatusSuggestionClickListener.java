/*
 * Handles a tap on a recent flight-status search. It copies the entry's airline, flight number and
 * day onto the screen's inputs, closes the recent-queries dialog and submits the search at once.
 * The entries list must be in the same order as the list's items, because the tap index reads it
 * directly.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

import com.galletix.utils.DateUtils2;
import com.welderel.utils.DebugLog;

import java.util.Date;
import java.util.List;

class FlightStatusSuggestionClickListener implements AdapterView.OnItemClickListener {
    final List entries;
    final FlightStatusActivity activity;

    FlightStatusSuggestionClickListener(FlightStatusActivity activity, List entries) {
        this.activity = activity;
        this.entries = entries;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        FlightStatusActivity.SearchEntry entry = (FlightStatusActivity.SearchEntry) entries.get(index);
        
        activity.selectedAirline = entry.airline;
        activity.flightNumberView.setText(String.format("%d", entry.flight));

        Date today = DateUtils2.startOfDay(new Date());
        // The day index is the day count from the start of today to the entry's local date, plus
        // 2. A count of 0 gives index 2 and a count of 1 gives 3.
        activity.selectedDayIndex = DateUtils2.daysBetweenMillis(today.getTime(), entry.getEntryLocalDate().getTime()) + 2;
        DebugLog.logDebug(FlightStatusActivity.TAG, "mSelectedDate:"+activity.selectedDayIndex);

        // Set after selectedAirline, so the input shows that airline's toString text.
        activity.airlineInput.setText(activity.selectedAirline.toString());

        activity.showSelectedDay();
        
        activity.recentQueriesDialog.dismiss();
        
        // Runs last, so the search uses the airline, number and day filled in above.
        activity.submitSearch();

    }
}
