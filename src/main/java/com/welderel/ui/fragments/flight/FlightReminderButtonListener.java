/*
 * Click listener that passes every tap on its view to the owning reminder fragment, which opens
 * its full-screen display.
 */
package com.welderel.ui.fragments.flight;

import android.view.View;

class FlightReminderButtonListener implements View.OnClickListener {
    final FlightReminderFragment fragment;

    FlightReminderButtonListener(FlightReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.openFullScreen();
    }
}
