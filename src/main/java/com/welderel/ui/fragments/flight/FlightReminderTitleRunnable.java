/*
 * Runnable that has the reminder fragment refresh its title, using the fragment's view at run
 * time.
 */
package com.welderel.ui.fragments.flight;

class FlightReminderTitleRunnable implements Runnable {
    final FlightReminderFragment fragment;

    FlightReminderTitleRunnable(FlightReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refreshTitle(this.fragment.getView());
    }
}
