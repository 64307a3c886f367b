/*
 * Handles a tap in the tablet recent-queries dialog: fills the form from the chosen query the same
 * way the phone dialog listener does, then closes the dialog and runs the search right away.
 */
package com.welderel.ui.fragments.flightstatus;

import android.view.View;
import android.widget.AdapterView;

import com.galletix.utils.DateUtils2;
import com.welderel.ui.fragments.flightstatus.FlightStatusMasterFragment.SearchEntry;
import com.welderel.utils.DebugLog;

import java.util.Date;
import java.util.List;

class RecentQueryItemClickListener implements AdapterView.OnItemClickListener {
	

	final FlightStatusMasterFragment owner;
	final List entries;

	RecentQueryItemClickListener(FlightStatusMasterFragment owner, List entries) {
		this.owner = owner;
		this.entries = entries;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		// position indexes the same sorted list the adapter shows.
		SearchEntry selectedEntry = (SearchEntry) this.entries.get(position);
		owner.selectedAirline = selectedEntry.airline;
		owner.flightNumberInput.setText(String.format("%d", selectedEntry.flight));

		Date today =  DateUtils2.startOfDay(new Date());
		long entryDateInMillis = selectedEntry.getEntryLocalDate().getTime();
		int daysBetween = (int) DateUtils2.daysBetweenMillis(today.getTime(), entryDateInMillis);
		
		// The day difference plus 2 becomes the date index read by updateDateButton.
		owner.selectedDayIndex = daysBetween + 2;
		DebugLog.logDebug(owner.getLogTag(), "mSelectedDate:" + owner.selectedDayIndex);

		owner.airlineInput.setText(owner.selectedAirline.toString());
		owner.updateDateButton();
		
		owner.recentQueriesDialog.dismiss();
		
		// Runs after the form is filled, so checkFlightStatus checks and submits the restored
		// values, and saveRecentQuery skips the query as already stored.
		owner.checkFlightStatus();

	}
}
