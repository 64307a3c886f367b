/*
 * Opens the calendar sync settings screen as a drill-down with no extra arguments, then tracks a
 * click on the suggestion for the trip screen's app.
 */
package com.welderel;

import android.view.View;

class CalendarSyncSettingsClickListener implements View.OnClickListener {
    final TripActivity activity;
    CalendarSyncSettingsClickListener(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openDrillDown(CalendarSyncSettingsActivity.class, null);
        this.activity.getDelegate().trackScreen(this.activity.getLocalApp(), "Calendar sync suggestion click");
    }
}
