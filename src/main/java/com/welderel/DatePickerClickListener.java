/*
 * Opens a date picker dialog preset to the activity's stored year, month and day. The activity
 * itself is passed as the date-set callback, so the chosen date goes back to it.
 */
package com.welderel;

import android.app.DatePickerDialog;
import android.view.View;

class DatePickerClickListener implements View.OnClickListener {
    final FlightSearchActivity activity;

    DatePickerClickListener(FlightSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // launch date picker
        DatePickerDialog dlg = new DatePickerDialog(activity.getBaseActivity(), activity, activity.selectedYear,
                activity.selectedMonth, activity.selectedDay);
        dlg.show();
    }
}
