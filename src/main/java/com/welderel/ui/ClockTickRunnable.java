package com.welderel.ui;

import android.os.SystemClock;
import android.text.format.DateFormat;

/**
 * Shows the current time on a DigitalClock and runs again at the next whole second, until the
 * clock is detached.
 */
class ClockTickRunnable implements Runnable {
    final DigitalClock clock;

    ClockTickRunnable(DigitalClock clock) {
        this.clock = clock;
    }

    @Override
    public void run() {
        if (clock.detached) {
            return;
        }
        clock.calendar.setTimeInMillis(System.currentTimeMillis());
        clock.setText(DateFormat.format(clock.format, clock.calendar));
        clock.invalidate();
        long now = SystemClock.uptimeMillis();
        clock.handler.postAtTime(clock.ticker, now + (1000 - now % 1000));
    }
}
