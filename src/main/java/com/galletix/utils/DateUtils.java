package com.galletix.utils;

import android.content.Context;

import com.welderel.utils.CommonUtils;
import com.welderel.utils.TimeDiff;
import com.welderel.utils.Wlg;
import com.welderel.utils.xml.impl.MmXmlUtils;

import java.lang.ref.SoftReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A utility class which provides a set of utilities methods dealing with dates
 * handling.
 * <p/>
 * There are 2 sets of counterpart date functions implemented:
 * NeutralXXXXX (or GMTXXXXX) - work with GMT based calendars and formats
 * LocalXXXXX - work with the machine default timezone
 */

public final class DateUtils {
    final static long ONE_HOUR = 60 * 60 * 1000;
    public final static long MINIMUM_CURRENT_DATE_MILLIS_HINT = 1262304000000l;

    private static final String TAG = DateUtils.class.getName();

    // Anything that represents days and hours will use this time zone (it is
    // better to save it as instance rather than a parameter in every method)
    private final static TimeZone GMT_TIMEZONE = TimeZone.getTimeZone("GMT");
    public static final long MILLIS_ONE_MINUTE = 60 * 1000l;
    public static final long MILLIS_ONE_HOUR = 60 * MILLIS_ONE_MINUTE;
    public static final long MILLIS_ONE_DAY = 24 * MILLIS_ONE_HOUR;

    private static final ThreadLocal<SoftReference<CommonSimpleDateFormatPack>> formatPackHolder = new ThreadLocal<SoftReference<CommonSimpleDateFormatPack>>();

    /**
     * Each thread gets its own format pack because SimpleDateFormat keeps parsing state between
     * calls and is not thread-safe. The soft reference lets the pack be collected under memory
     * pressure, and it is rebuilt on the next call.
     */
    private static final CommonSimpleDateFormatPack getFormatPack() {
        SoftReference<CommonSimpleDateFormatPack> formatPackRef = formatPackHolder.get();
        CommonSimpleDateFormatPack formatPack = null;
        if(formatPackRef != null) {
            formatPack = formatPackRef.get();
        }
        if(formatPack == null) {
            formatPack = new CommonSimpleDateFormatPack();
            formatPackHolder.set(new SoftReference<DateUtils.CommonSimpleDateFormatPack>(formatPack));
        }
        return formatPack;

    }

    /**
     * Returns null both for null input and for text that fails to parse. Use parseDateTimeOrFail
     * to tell the two apart.
     */
    public static Date parseDateTime(String strDate_In) {
        if (strDate_In == null) {
            return null;
        }
        Date nDate = null;
        try {
            nDate = parseDateTimeOrFail(strDate_In);
        } catch (ParseException e) {
            if (Wlg.isDebugEnabled())
                Wlg.d(TAG, e.getMessage());
        }
        return nDate;
    }

    public static Date parseDateTimeOrFail(String strDate_In) throws ParseException {
        return MmXmlUtils.parseDate(strDate_In);
    }

    public static String formatDate(Date date) {
        return (date == null) ? String.valueOf((Object) null) : getFormatPack().dateShortFormat.format(date);
    }

    public static String formatLoggingDate(Date date) {
        return (date == null) ? String.valueOf((Object) null) : getFormatPack().loggingDateFormat.format(date);
    }

    /**
     * Clears the time of day in GMT, so the result is GMT midnight whatever the device zone is.
     */
    public static Date getDayBegin(Date date) {
        Calendar cal = getNeutralCalendarInstance();
        cal.setTime(date);
        setDayBegin(cal);
        return cal.getTime();
    }

    /**
     * Works on a clone, so the argument is untouched and its time zone is kept.
     */
    public static Calendar getDayBegin(Calendar date) {
        Calendar cal = (Calendar) date.clone();
        setDayBegin(cal);
        return cal;
    }

    public static void setDayBegin(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static Date getDayEnd(Date date) {
        Calendar cal = getNeutralCalendarInstance();
        cal.setTime(date);
        setDayEnd(cal);
        return cal.getTime();
    }

    public static Calendar getDayEnd(Calendar date) {
        Calendar cal = (Calendar) date.clone();
        setDayEnd(cal);
        return cal;
    }

    /**
     * 23:59:59.999 is the last millisecond of the day, so inclusive range checks against it cover
     * the whole day.
     */
    public static void setDayEnd(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Adds one calendar day in GMT, which has no daylight shifts, so the result is exactly 24
     * hours later.
     */
    public static Date getNextDay(Date nowDate) {
        Calendar cal = getNeutralCalendarInstance();
        cal.setTime(nowDate);
        setNextDay(cal);
        return cal.getTime();
    }

    public static Calendar getNextDay(Calendar date) {
        Calendar cal = (Calendar) date.clone();
        setNextDay(cal);
        return cal;
    }

    public static void setNextDay(Calendar cal) {
        cal.add(Calendar.DATE, 1);
    }

    public static Date getPreviousDay(Date nowDate) {
        Calendar cal = getNeutralCalendarInstance();
        cal.setTime(nowDate);
        setPreviousDay(cal);
        return cal.getTime();
    }

    public static Calendar getPreviousDay(Calendar date) {
        Calendar cal = (Calendar) date.clone();
        setPreviousDay(cal);
        return cal;
    }

    public static void setPreviousDay(Calendar cal) {
        cal.add(Calendar.DATE, -1);
    }

    /**
     * Counts whole-day boundaries between two millisecond values, assuming both
     * are expressed in the same (neutral) timezone.
     *
     * @param startDate start time in milliseconds
     * @param endDate   end time in milliseconds
     * @return the number of day boundaries crossed from startDate to endDate
     */
    public static int daysBetweenTheSameTZ(long startDate, long endDate) {
        // Each value is reduced to a day index by integer division, so 23:00 on one day to 01:00
        // on the next counts 1 although only 2 hours pass. Java division truncates toward zero, so
        // -1 ms and +1 ms both give day index 0.
        return (int) ((endDate / (MILLIS_ONE_DAY)) - (startDate / (MILLIS_ONE_DAY)));
    }

    /**
     * @param startDate ignored hours and minutes
     * @param endDate   ignored hours and minutes
     * @return the day difference between 2 dates (in GMT), or -1 when endDate
     * is on a day before startDate
     */
    public static int daysBetween(Date startDate, Date endDate) {
        // Both dates are placed on GMT calendars, so day boundaries are GMT midnights.
        Calendar cal1 = getNeutralCalendarInstance();
        cal1.setTime(startDate);
        Calendar cal2 = getNeutralCalendarInstance();
        cal2.setTime(endDate);
        return daysBetween(cal1, cal2);
    }

    /**
     * Uses the device zone. The result is negative when b falls before a.
     */
    public static int calendarDaysBetweenSameTZ(Date a, Date b) {
        int difference = 0;
        Calendar earlier = Calendar.getInstance();
        Calendar later = Calendar.getInstance();
        earlier.setTime(a);
        later.setTime(b);

        int tempDifference = 0;
        // Jumps 365 days per year of difference and repeats, because a leap year can leave the two
        // years still apart after one jump. The loop ends once the years match, and the
        // day-of-year step below settles the rest.
        while (earlier.get(Calendar.YEAR) != later.get(Calendar.YEAR)) {
            tempDifference = 365 * (later.get(Calendar.YEAR) - earlier.get(Calendar.YEAR));
            difference += tempDifference;
            earlier.add(Calendar.DAY_OF_YEAR, tempDifference);
        }

        //Condition we have same years but not in the same day
        if (earlier.get(Calendar.DAY_OF_YEAR) != later.get(Calendar.DAY_OF_YEAR)) {
            tempDifference = later.get(Calendar.DAY_OF_YEAR) - earlier.get(Calendar.DAY_OF_YEAR);
            difference += tempDifference;
            earlier.add(Calendar.DAY_OF_YEAR, tempDifference);
        }
        return difference;
    }

    public static String getStringTimeBetween(Context ctx, Date start, Date end) {
        // Days are counted on device zone day boundaries, like hours and minutes, which come from
        // Date.getHours and getMinutes.
        int dayBetween = calendarDaysBetweenSameTZ(start, end);

        int hoursBetween = end.getHours() - start.getHours() - (end.getMinutes() < start.getMinutes() ? 1 : 0);
        // Negative differences wrap around and borrow: start 22:50 and end 01:10 give hours -22 → 2
        // and minutes -40 → 20.
        if (hoursBetween < 0) { hoursBetween += 24; dayBetween--; }
        int minutesBetween = end.getMinutes() - start.getMinutes();
        minutesBetween = minutesBetween < 0 ? 60 + minutesBetween : minutesBetween;
        return deltaFormatter.formatDeltaString(ctx, dayBetween, hoursBetween, minutesBetween);
    }

    private static final FstDeltaDateFormatter deltaFormatter = new FstDeltaDateFormatter();

    /**
     * Counts the calendar days between the day beginnings of both calendars.
     *
     * @param currentDate the start calendar
     * @param futureDate  the end calendar
     * @return the number of days, -1 when futureDate is on a day before currentDate
     */
    public static int daysBetween(Calendar currentDate, Calendar futureDate) {
        // Day beginnings are taken from clones in each calendar's own zone, so the arguments are
        // not modified.
        Calendar d0 = getDayBegin(currentDate);
        Calendar d1 = getDayBegin(futureDate);

        if (d1.before(d0))
            return -1;

        // The jump stops DAY_CHECK days short so that a day shortened or lengthened by an offset
        // change cannot carry d0 past d1, and the loop counts the rest. For 10 days apart it jumps
        // 6 and walks 4.
        final int DAY_CHECK = 4;

        // jump close to the end day in one step, then walk the remaining days
        // one by one so that shorter or longer days are counted correctly
        long dayDelta = (d1.getTimeInMillis() - d0.getTimeInMillis()) / MILLIS_ONE_DAY;
        int result = 0;
        if (dayDelta - DAY_CHECK > 0) {
            // value exceed integer domain
            if (dayDelta - DAY_CHECK > Integer.MAX_VALUE)
                return Integer.MAX_VALUE;

            result = (int) (dayDelta - DAY_CHECK);
            d0.add(Calendar.DATE, result);
        }

        // Inputs on the same day skip both steps and return 0.
        while (d0.before(d1)) {
            d0.add(Calendar.DATE, 1);
            result++;
        }

        return result;
    }

    /**
     * @param d1 the earlier date
     * @param d2 the later date
     * @return number of whole days between the dates, with one hour of tolerance
     */
    public static long daysBetween2(Date d1, Date d2) {
        // The extra hour lets a 23-hour day still count as one: (23 h + 1 h) / 24 h = 1. A gap
        // under 23 hours gives 0.
        return (d2.getTime() - d1.getTime() + ONE_HOUR) / MILLIS_ONE_DAY;
    }

    public static boolean sameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        // Days are compared in GMT. Calendar.equals also compares calendar settings, which match
        // because both calendars come from fromDate.
        Calendar cal1 = fromDate(date1);
        Calendar cal2 = fromDate(date2);
        setDayBegin(cal1);
        setDayBegin(cal2);
        return cal1.equals(cal2);
    }

    public static int compare(Date d1, Date d2) {
        return CommonUtils.safeCompare(d1, d2);
    }

    /**
     * Neither argument may be null, since Date.compareTo needs a non-null argument; the same holds
     * for the comparisons below.
     */
    public static boolean greater(Date a, Date b) {
        return a.compareTo(b) > 0;
    }

    public static boolean greaterOrEqual(Date a, Date b) {
        return a.compareTo(b) >= 0;
    }

    public static boolean smaller(Date a, Date b) {
        return a.compareTo(b) < 0;
    }

    public static boolean smallerOrEqual(Date a, Date b) {
        return a.compareTo(b) <= 0;
    }

    /**
     * a synonym for {@link #betweenInclusive(Date, Date, Date)}
     */
    public static boolean between(Date key, Date start, Date end) {
        return betweenInclusive(key, start, end);
    }

    /**
     * @return true if key lies within [start, end], including the time of day
     */
    public static boolean betweenInclusive(Date key, Date start, Date end) {
        return greaterOrEqual(key, start) && smallerOrEqual(key, end);
    }

    /**
     * @return true if key lies within [start, end), including the time of day
     */
    public static boolean betweenExclusive(Date key, Date start, Date end) {
        return greaterOrEqual(key, start) && smaller(key, end);
    }

    /**
     * @param pattern the date pattern
     * @return a SimpleDateFormat that is 'neutral' on coloring, using the GMT timezone
     */
    public static SimpleDateFormat getNeutralSimpleDateFormat(String pattern) {
        SimpleDateFormat result = new SimpleDateFormat(pattern);
        // The zone is cloned, so a caller changing the returned format's zone cannot alter the
        // shared GMT_TIMEZONE.
        result.setTimeZone((TimeZone) GMT_TIMEZONE.clone());
        return result;
    }

    /**
     * @param pattern the date pattern
     * @return a SimpleDateFormat that is 'neutral' to formatting and parsing dates
     */
    public static SimpleDateFormat getGMTSimpleDateFormat(String pattern) {
        return getNeutralSimpleDateFormat(pattern);
    }

    /**
     * return a SimpleDateFormat that is colored by the user/machine current locale
     * and timezone
     *
     * @param pattern the date pattern
     */
    public static SimpleDateFormat getLocalSimpleDateFormat(String pattern) {
        SimpleDateFormat result = new SimpleDateFormat(pattern);
        // default timezone is already applied
        return result;
    }

    /**
     * return gmt colored calendar instance
     */
    public static Calendar getNeutralCalendarInstance() {
        // Cloned for the same reason: each calendar gets a zone object of its own.
        return Calendar.getInstance((TimeZone) GMT_TIMEZONE.clone());
    }

    public static Calendar getGMTCalendarInstance() {
        return DateUtils.getNeutralCalendarInstance();
    }

    public static Calendar getLocalCalendarInstance() {
        return Calendar.getInstance();
    }

    public static Calendar clone(Calendar what) {
        return (what == null) ? null : (Calendar) what.clone();
    }

    public static Calendar fromDateOrNull(Date date) {
        return (date == null) ? null : fromDate(date);
    }

    public static Calendar fromDate(Date d) {
        Calendar cal = DateUtils.getNeutralCalendarInstance();
        cal.setTime(d);
        return cal;
    }

    public static Date clone(Date date) {
        return (date == null) ? null : (Date) date.clone();
    }

    public static boolean dateIsIn3DaysRange(Date date) {
        // The bounds start from local "now" shifted by -1 and +2 days. getDayBegin and getDayEnd
        // then cut them at GMT day boundaries.
        Calendar yestarday = DateUtils.getLocalCalendarInstance();
        yestarday.add(Calendar.DAY_OF_MONTH, -1);
        Calendar inTwodays = DateUtils.getLocalCalendarInstance();
        inTwodays.add(Calendar.DAY_OF_MONTH, 2);

        return betweenInclusive(
                date,
                getDayBegin(yestarday.getTime()),
                getDayEnd(inTwodays.getTime()));
    }

    public static String formatDateDuration(Date start, Date finish) {
        long day = TimeDiff.getDifference(finish, start, TimeDiff.TimeField.DAY);
        long hour = TimeDiff.getDifference(finish, start, TimeDiff.TimeField.HOUR);
        long min = TimeDiff.getDifference(finish, start, TimeDiff.TimeField.MINUTE);
        StringBuilder result = new StringBuilder();
        // Parts of zero or less are left out, and all but the last part keep a trailing space.
        if (day == 1)
            result.append(String.format("%1$d Day ", day));
        else
            if (day > 1)
                result.append(String.format("%1$d Days ", day));
        if (hour > 0)
            result.append(String.format("%1$d Hr ", hour));
        if (min > 0)
            result.append(String.format("%1$d Min", min));
        return result.toString();
    }

    /**
     * @param totalInMinutes the duration in minutes
     */
    public static String formatDateDuration(int totalInMinutes) {
        // Example: 1505 minutes gives 1 day, 1 hour and 5 minutes, so the result is "1 Day 1 Hr 5
        // Min". Zero parts are left out, so 0 returns an empty string.
        long day = totalInMinutes / (60 * 24);
        long hour = (totalInMinutes / 60) % 24;
        long min = totalInMinutes % 60;
        StringBuilder result = new StringBuilder();
        if (day == 1)
            result.append(String.format("%1$d Day ", day));
        else
            if (day > 1)
                result.append(String.format("%1$d Days ", day));
        if (hour > 0)
            result.append(String.format("%1$d Hr ", hour));
        if (min > 0)
            result.append(String.format("%1$d Min", min));
        return result.toString();
    }

    public static Date convertGmtDateToLocalDate(Date gmtDate) {
        Calendar cal = DateUtils.getGMTCalendarInstance();
        cal.setTime(gmtDate);
        Calendar loc = DateUtils.getLocalCalendarInstance();
        // Only the GMT year, month and day are kept and rebuilt as a local date. set leaves the
        // time fields of the current moment, so setDayBegin must follow. For example, 02:00 GMT on
        // the 5th becomes local midnight of the 5th, even where local time is still the 4th.
        loc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        DateUtils.setDayBegin(loc);
        return loc.getTime();
    }

    /**
     * Both formats use GMT. In the logging pattern the brackets and the space are quoted so they
     * are printed literally.
     */
    private final static class CommonSimpleDateFormatPack {
        public final SimpleDateFormat dateShortFormat = getNeutralSimpleDateFormat("MMM d, yyyy");
        public final SimpleDateFormat loggingDateFormat = getNeutralSimpleDateFormat("'['yyyy-MM-dd' 'HH:mm:ss.SSS']'");
    }
}
