/*
 * When a suggestion in the airline box is picked, hides the keyboard, moves the cursor to the
 * start and stores the picked Airline in the owner.
 */
package com.welderel.ui.fragments.flightstatus;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.flightstatus.Airline;

class AirlineItemClickListener implements AdapterView.OnItemClickListener {
	

	final FlightStatusMasterFragment owner;

	AirlineItemClickListener(FlightStatusMasterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {		
		this.owner.dismissKeyboard();
		this.owner.airlineInput.setSelection(0,0);
		// Takes the adapter's item rather than the typed text, so the owner holds the Airline
		// object itself.
		this.owner.selectedAirline = (Airline) parent
				.getItemAtPosition(position);
	}
}
