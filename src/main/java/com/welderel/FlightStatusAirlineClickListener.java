/*
 * Handles picking an airline from the autocomplete list. It hides the keyboard, moves the input's
 * selection to the start and stores the picked item as the chosen airline. The list's items must
 * therefore be Airline objects.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.flightstatus.Airline;

class FlightStatusAirlineClickListener implements AdapterView.OnItemClickListener {
    final FlightStatusActivity activity;

    FlightStatusAirlineClickListener(FlightStatusActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        activity.dismissKeyboard();
        activity.airlineInput.setSelection(0, 0);
        activity.selectedAirline = (Airline) parent.getItemAtPosition(index);
    }
}
