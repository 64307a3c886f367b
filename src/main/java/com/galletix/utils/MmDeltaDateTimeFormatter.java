package com.galletix.utils;

import android.content.Context;

import java.util.Calendar;

/**
 * Formats durations given as days, hours and minutes into display strings,
 * such as <code>1 day 1 hr 4 min</code>, and formats the time after one date
 * relative to another.
 */
public interface MmDeltaDateTimeFormatter {
    /**
     * The caller shown passes hours from 0 to 23 and minutes from 0 to 59.
     */
    public String formatDeltaString(Context ctx, int dayBetween, int hoursBetween, int minutesBetween);

    public String foramtAfterString(Calendar start, Calendar diff);
}
