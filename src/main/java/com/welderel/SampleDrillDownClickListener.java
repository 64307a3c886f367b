/*
 * Opens the sample trip screen as a drill-down with no extra arguments whenever its view is
 * clicked.
 */
package com.welderel;

import android.view.View;

class SampleDrillDownClickListener implements View.OnClickListener {
    final TripActivity activity;
    SampleDrillDownClickListener(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openDrillDown(SampleTripActivity.class, null);
    }
}
