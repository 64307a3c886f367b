/*
 * Stores the tapped item's index unchanged as the selected day index and lets the screen show that
 * day. The dialog is dismissed last.
 */
package com.welderel;

import android.content.DialogInterface;

class FlightStatusDayDialogListener implements DialogInterface.OnClickListener {
    final FlightStatusActivity activity;

    FlightStatusDayDialogListener(FlightStatusActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.selectedDayIndex = which;
        activity.showSelectedDay();
        dialog.dismiss();
    }
}
