package com.welderel.ui.fragments.flight;

/**
 * Posted so the sound check runs on the handler thread, not inline.
 */
class FlightReminderStatusRunnable implements Runnable {
    final FlightReminderFragment fragment;

    FlightReminderStatusRunnable(FlightReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.playSoundIfEnabled();
    }
}
