/*
 * Stores the tapped row of the day picker as the selected day index, refreshes the date button
 * label, then closes the dialog.
 */
package com.welderel.ui.fragments.flightstatus;

import android.content.DialogInterface;

class DateDialogClickListener implements DialogInterface.OnClickListener {

	final FlightStatusMasterFragment owner;

	DateDialogClickListener(FlightStatusMasterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.selectedDayIndex = which;
		this.owner.updateDateButton();
		dialog.dismiss();
	}
}
