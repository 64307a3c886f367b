/*
 * Click handler that opens a date picker set to the master fragment's current year, month and day.
 */
package com.welderel.ui.fragments.flightschedules;

import android.app.DatePickerDialog;
import android.view.View;

class DateButtonListener
        implements View.OnClickListener {
    final FlightSchedulesMasterFragment fragment;

    DateButtonListener(FlightSchedulesMasterFragment plugin) {
        fragment = plugin;
    }

    public void onClick(View v) {
        // The fragment is passed as the date-set callback, so the chosen date goes back to it.
        // DatePickerDialog takes a zero-based month, so fragment.month must hold 0 to 11.
        new DatePickerDialog(fragment.getActivity(), fragment, fragment.year, fragment.month,
                fragment.day).show();
    }
}
