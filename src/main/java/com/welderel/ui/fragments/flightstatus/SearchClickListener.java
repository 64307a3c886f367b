/*
 * Runs the owner's checkFlightStatus when the check status button is clicked, which checks the
 * form and starts the search.
 */
package com.welderel.ui.fragments.flightstatus;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	
	final FlightStatusMasterFragment owner;

	SearchClickListener(FlightStatusMasterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.checkFlightStatus();		
	}
}
