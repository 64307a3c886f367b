/*
 * Clears the airline box and the chosen airline when the box is touched after an airline was
 * picked, so the user starts a fresh search.
 */
package com.welderel.ui.fragments.flightstatus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

class AirlineTouchListener implements View.OnTouchListener {

	final FlightStatusMasterFragment owner;

	AirlineTouchListener(FlightStatusMasterFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (owner.selectedAirline != null
				&& !((AutoCompleteTextView) v).getText().toString()
						.equals("")) {
			((AutoCompleteTextView) v).setText("");
			owner.selectedAirline = null;
		}
		// Returning false lets the view still handle the touch, so focus and the cursor behave as
		// usual.
		return false;
	}
}
