/*
 * Runnable that reloads one item of the reminder screen, using the view captured at construction
 * rather than looking it up when it runs.
 */
package com.welderel;

import android.view.View;

class FlightReminderViewRunnable implements Runnable {
    final View v;
    final FlightReminderActivity activity;

    FlightReminderViewRunnable(FlightReminderActivity activity, View v) {
        this.activity = activity;
        this.v = v;
    }

    @Override
    public void run() {
        this.activity.reloadItem(this.v);
    }
}
