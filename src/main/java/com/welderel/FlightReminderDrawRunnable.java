/*
 * Runnable that redraws the reminder timer, fetching the screen's view when it runs rather than
 * when it is posted.
 */
package com.welderel;

class FlightReminderDrawRunnable implements Runnable {
    final FlightReminderActivity activity;

    FlightReminderDrawRunnable(FlightReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateTimerView(this.activity.getView());
    }
}
