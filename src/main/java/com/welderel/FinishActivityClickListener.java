/*
 * Click handler that finishes the activity returned by the reminder screen's getActivity()
 * whenever its view is clicked.
 */
package com.welderel;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final FlightReminderActivity activity;

    FinishActivityClickListener(FlightReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.getActivity().finish();
    }
}
