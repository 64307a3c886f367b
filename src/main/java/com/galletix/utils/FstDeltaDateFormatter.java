/*
 * Turns a day, hour and minute count into a localized duration phrase. It picks one of the app's
 * string resources according to which counts are zero, one or more than one, then fills it with
 * String.format. DateUtils.getStringTimeBetween computes the three counts and calls
 * formatDeltaString, and the chosen resource decides how many of the stringified counts it uses.
 * Any combination that no branch matches, such as all three counts zero or a negative count,
 * leaves the pattern null and yields an empty string.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.R;

import java.util.Calendar;

/**
 * Holds no state, so DateUtils keeps one shared instance for every call.
 */
public class FstDeltaDateFormatter implements MmDeltaDateTimeFormatter {

    @Override
    public String formatDeltaString(Context ctx, int day, int hour, int minute) {
        // Both stay null unless one branch below matches, and a null pattern is what makes the
        // final return produce an empty string.
        String stringToFormat = null;
        Object[] paramsToFormat = null;
        // With all three counts positive, the eight ==1 / >1 combinations below cover every case,
        // so a pattern is always chosen here. Each resource receives day, hour and minute in that
        // order; for example, 2 days, 1 hour and 5 minutes selects format_days_hour_minutes.
        if (day > 0 && hour > 0 && minute > 0) {
            if (day == 1 && hour == 1 && minute == 1)
                stringToFormat = ctx.getString(R.string.format_day_hour_minute);
            else if (day == 1 && hour == 1 && minute > 1)
                stringToFormat = ctx.getString(R.string.format_day_hour_minutes);
            else if (day == 1 && hour > 1 && minute == 1)
                stringToFormat = ctx.getString(R.string.format_day_hours_minute);
            else if (day == 1 && hour > 1 && minute > 1)
                stringToFormat = ctx.getString(R.string.format_day_hours_minutes);
            else if (day > 1 && hour == 1 && minute == 1)
                stringToFormat = ctx.getString(R.string.format_days_hour_minute);
            else if (day > 1 && hour == 1 && minute > 1)
                stringToFormat = ctx.getString(R.string.format_days_hour_minutes);
            else if (day > 1 && hour > 1 && minute == 1)
                stringToFormat = ctx.getString(R.string.format_days_hours_minute);
            else if (day > 1 && hour > 1 && minute > 1)
                stringToFormat = ctx.getString(R.string.format_days_hours_minutes);
            paramsToFormat = new Object[] { Integer.toString(day), Integer.toString(hour), Integer.toString(minute) };
        } else
            if (day > 0 && hour == 0 && minute > 0) {
                // Hour is zero, so the hour word is dropped and only day and minute are passed, in
                // that order.
                if (day == 1 && minute == 1)
                    stringToFormat = ctx.getString(R.string.format_day_minute);
                else if (day == 1 && minute > 1)
                    stringToFormat = ctx.getString(R.string.format_day_minutes);
                else if (day > 1 && minute == 1)
                    stringToFormat = ctx.getString(R.string.format_days_minute);
                else if (day > 1 && minute > 1)
                    stringToFormat = ctx.getString(R.string.format_days_minutes);
                paramsToFormat = new Object[] { Integer.toString(day), Integer.toString(minute) };
            } else
                if (day == 0 && hour > 0 && minute > 0) {
                    // No whole days, so the pattern gets hour first and then minute.
                    if (hour == 1 && minute == 1)
                        stringToFormat = ctx.getString(R.string.format_hour_minute);
                    else if (hour == 1 && minute > 1)
                        stringToFormat = ctx.getString(R.string.format_hour_minutes);
                    else if (hour > 1 && minute == 1)
                        stringToFormat = ctx.getString(R.string.format_hours_minute);
                    else if (hour > 1 && minute > 1)
                        stringToFormat = ctx.getString(R.string.format_hours_minutes);
                    paramsToFormat = new Object[] { Integer.toString(hour), Integer.toString(minute) };
                } else
                    if (day == 0 && hour > 0 && minute == 0) {
                        // Exact hours with no minutes take a single argument.
                        if (hour == 1)
                            stringToFormat = ctx.getString(R.string.format_hour);
                        else
                            if (hour > 1)
                                stringToFormat = ctx.getString(R.string.format_hours);
                        paramsToFormat = new Object[] { Integer.toString(hour) };
                    } else
                        if (day == 0 && hour == 0 && minute > 0) {
                            // Minutes only; for example, 0, 0, 45 selects format_minutes and fills
                            // it with "45".
                            if (minute == 1)
                                stringToFormat = ctx.getString(R.string.format_minute);
                            else
                                if (minute > 1)
                                    stringToFormat = ctx.getString(R.string.format_minutes);
                            paramsToFormat = new Object[] { Integer.toString(minute) };
                        } else
                            if (day > 0 && hour == 0 && minute == 0) {
                                // Whole days with no hours or minutes take a single argument.
                                if (day == 1)
                                    stringToFormat = ctx.getString(R.string.format_time_day);
                                else
                                    if (day > 1)
                                        stringToFormat = ctx.getString(R.string.format_time_days);
                                paramsToFormat = new Object[] { Integer.toString(day) };
                            } else
                                if (day > 0 && hour > 0 && minute == 0) {
                                    // Days and hours with zero minutes have no dedicated resource,
                                    // so a day resource and an hour resource are joined with a
                                    // space. The four conditions below are mutually exclusive, so
                                    // exactly one assignment runs.
                                    if (day > 1 && hour == 1) {
                                        // Every '1' character in the hour resource becomes '2'. If
                                        // that resource refers to its argument by position 1, it
                                        // now takes the hour, which is the second element of the
                                        // array built below, while the day resource keeps position
                                        // 1.
                                        String temp = ctx.getString(R.string.format_hour).replace('1', '2');
                                        stringToFormat = new StringBuilder(ctx.getString(R.string.format_time_days)).append(" ").append(temp).toString();
                                    }
                                    if (day == 1 && hour > 1) {
                                        String temp = ctx.getString(R.string.format_hours).replace('1', '2');
                                        stringToFormat = new StringBuilder(ctx.getString(R.string.format_time_day)).append(" ").append(temp).toString();
                                    }
                                    if (day > 1 && hour > 1) {
                                        String temp = ctx.getString(R.string.format_hours).replace('1', '2');
                                        stringToFormat = new StringBuilder(ctx.getString(R.string.format_time_days)).append(" ").append(temp).toString();
                                    }
                                    if (day == 1 && hour == 1) {
                                        String temp = ctx.getString(R.string.format_hour).replace('1', '2');
                                        stringToFormat = new StringBuilder(ctx.getString(R.string.format_time_day)).append(" ").append(temp).toString();
                                    }
                                    // Day comes first and hour second, matching the positions the
                                    // joined pattern reads.
                                    paramsToFormat = new Object[] { Integer.toString(day), Integer.toString(hour) };
                                }

        // String.format ignores surplus arguments, so a pattern may use fewer of the supplied
        // values.
        return stringToFormat != null ? String.format(stringToFormat, paramsToFormat) : "";
    }

    @Override
    public String foramtAfterString(Calendar dateTimeA, Calendar dateTimeB) {
        return "";
    }

}
