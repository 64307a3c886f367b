/*
 * Runnable that calls the reminder screen's playSoundIfEnabled when run, leaving the on/off
 * decision to the screen.
 */
package com.welderel;

class FlightReminderSoundRunnable implements Runnable {
    final FlightReminderActivity activity;

    FlightReminderSoundRunnable(FlightReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.playSoundIfEnabled();
    }
}
