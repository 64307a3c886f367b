/*
 * Runnable that reloads the reminder fragment from its arguments into the view captured when the
 * runnable was built.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

class FlightReminderViewRunnable implements Runnable {
    final FlightReminderFragment fragment;
    final View view;

    FlightReminderViewRunnable(FlightReminderFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void run() {
        this.fragment.reloadFromArguments(this.view);
    }
}
