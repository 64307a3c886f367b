/*
 * Opens the owner's four-day picker dialog when the date button is clicked; the choice comes back
 * through DateDialogClickListener.
 */
package com.welderel.ui.fragments.flightstatus;

import android.view.View;

class DateClickListener implements View.OnClickListener {

	final FlightStatusMasterFragment owner;

	DateClickListener(FlightStatusMasterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDatePicker();
	}
}
