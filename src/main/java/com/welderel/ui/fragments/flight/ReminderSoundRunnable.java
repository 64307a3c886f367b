/*
 * Runnable that, when run, calls the reminder fragment's playSoundIfEnabled.
 */
package com.welderel.ui.fragments.flight;

class ReminderSoundRunnable implements Runnable {
    final FlightReminderFragment fragment;

    ReminderSoundRunnable(FlightReminderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.playSoundIfEnabled();
    }
}
