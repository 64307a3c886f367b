/*
 * Splits the absolute gap between two dates into days, hours, minutes, seconds and milliseconds.
 * getDifference picks one of those parts by TimeField.
 */
package com.welderel.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeDiff {

    /**
     * The field's ordinal indexes the array from getDifferenceParts, so TimeField order
     * must match that array.
     */
    public static long getDifference(Date d1, Date d2, TimeField field) {
        long[] res = getDifferenceParts(d1, d2);
        return res[field.ordinal()];
    }

    /**
     * Argument order does not matter because of Math.abs. A gap of 90,061,001 ms gives {1, 1, 1,
     * 1, 1}. Days are not capped, so they hold every whole 24-hour period.
     */
    public static long[] getDifferenceParts(Date d1, Date d2) {
        long[] diff = new long[5];
        Calendar c = Calendar.getInstance();
        // setTime followed by getTimeInMillis yields each Date's epoch milliseconds, so the zone
        // does not change the result and every day counts as exactly 24 hours.
        c.setTimeZone(TimeZone.getTimeZone("UTC"));

        c.setTime(d1);
        long d1msr = c.getTimeInMillis();

        c.setTime(d2);
        long diffMsr = Math.abs(c.getTimeInMillis() - d1msr);

        long day = diffMsr / (24 * 60 * 60 * 1000);
        long hours = (diffMsr % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long minutes = ((diffMsr % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (((diffMsr % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
        long milliseconds = (((diffMsr % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) % 1000;

        diff[0] = day;
        diff[1] = hours;
        diff[2] = minutes;
        diff[3] = seconds;
        diff[4] = milliseconds;

        return diff;
    }

    public enum TimeField {
        DAY,
        HOUR,
        MINUTE,
        SECOND,
        MILLISECOND;
    }
}
