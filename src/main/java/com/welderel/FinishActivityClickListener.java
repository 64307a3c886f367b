package com.welderel;

import android.view.View;

/**
 * Finishes the whole hosting activity, not just the fragment.
 */
class FinishActivityClickListener implements View.OnClickListener {
    final FlightReminderActivity activity;

    FinishActivityClickListener(FlightReminderActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onClick(View v) {
        this.activity.getActivity().finish();
    }
}
