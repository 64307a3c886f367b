package com.welderel;

/**
 * Delegates sound playback; the activity decides whether to play.
 */
class FlightReminderUpdateRunnable implements Runnable {
    final FlightReminderActivity activity;

    FlightReminderUpdateRunnable(FlightReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.playSoundIfEnabled();
    }
}
