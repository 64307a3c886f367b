package com.welderel;

import android.view.View;

/**
 * Reloads using the view captured at construction, not the current one.
 */
class FlightReminderViewRunnable implements Runnable {
    final View v;
    final FlightReminderActivity activity;

    FlightReminderViewRunnable(FlightReminderActivity activity2, View v2) {
        this.activity = activity2;
        this.v = v2;
    }

    @Override
    public void run() {
        this.activity.reloadItem(this.v);
    }
}
