/*
 * Handles a tap in the phone recent-queries dialog by closing it and loading the chosen query back
 * into the form, leaving the search itself to the user.
 */
package com.welderel.ui.fragments.flightstatus;

import android.content.DialogInterface;

import com.galletix.utils.DateUtils2;
import com.welderel.ui.fragments.flightstatus.FlightStatusMasterFragment.SearchEntry;
import com.welderel.utils.DebugLog;

import java.util.Date;
import java.util.List;

class RecentQueryDialogClickListener implements DialogInterface.OnClickListener {

	final FlightStatusMasterFragment owner;	
	final List entries;

	RecentQueryDialogClickListener(FlightStatusMasterFragment owner, List entries) {
		this.owner = owner;
		this.entries = entries;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {				
		dialog.dismiss();
		// which is a position in the same sorted list the adapter shows.
		SearchEntry selectedEntry = (SearchEntry) this.entries.get(which);
		owner.selectedAirline = selectedEntry.airline;
		owner.flightNumberInput.setText(String.format("%d", selectedEntry.flight));

		Date today =  DateUtils2.startOfDay(new Date());
		long entryDateInMillis = selectedEntry.getEntryLocalDate().getTime();
		int daysBetween = (int) DateUtils2.daysBetweenMillis(today.getTime(), entryDateInMillis);
		
		// The day difference plus 2 becomes the date index, and updateDateButton then shows the
		// matching label.
		owner.selectedDayIndex = daysBetween + 2;
		DebugLog.logDebug(owner.getLogTag(), "mSelectedDate:" + owner.selectedDayIndex);

		// Reads selectedAirline, so it must follow the assignment above.
		owner.airlineInput.setText(owner.selectedAirline.toString());
		owner.updateDateButton();
	}
}
