package com.welderel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.TimeZone;

/**
 * Moves the hands of an AnalogClock on each minute tick and when the time or time zone changes.
 */
class TimeTickReceiver extends BroadcastReceiver {
    final AnalogClock clock;

    TimeTickReceiver(AnalogClock clock) {
        this.clock = clock;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
            clock.setTimeZone(TimeZone.getTimeZone(intent.getStringExtra("time-zone")));
        }
        clock.updateTime();
        clock.invalidate();
    }
}
