/*
 * Static date helpers: GMT calendars and day boundaries, day, hour and minute differences,
 * rounding, duration text, and factories that build DateFormatter instances. Most calendar work
 * goes through getNowCalendar, which uses a clone of the shared GMT zone, so day boundaries and
 * same-day checks are in UTC, while the local helpers use the default zone. Locale-sensitive
 * formatting reads the date order from the shared DateOrderResolver and caches a formatter in the
 * shared DateFormatCache, both held in one SharedDateState.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.utils.DebugLog;
import com.welderel.utils.ObjectUtils;
import com.welderel.utils.TimeDiff;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils2
{
    private static final String logTag = DateUtils2.class.getName();
    /**
     * One shared instance for the whole class; it holds the GMT zone, the date order cache, the
     * cached formatter and the timestamp format.
     */
    private static final SharedDateState shared = new SharedDateState();

    @SuppressWarnings("unused")
    public static Date parseTimestamp ( String value )
    {
        if ( value != null )
        {
            try
            {
                return parseDateStrict ( value );
            } catch ( Exception e )
            {
                if ( DebugLog.isDebugEnabled () )
                    DebugLog.logDebug ( logTag, e.getMessage () );
            }
        }
        return null;
    }

    public static Date parseDateStrict(String value)
            throws ParseException
    {
        return XmlDateFormatter.parseDate(value);
    }

    public static Date cloneDate(Date date)
    {
        return date == null ? null : (Date)date.clone();
    }

    public static Calendar cloneCalendar(Calendar calendar)
    {
        return calendar == null ? null : (Calendar)calendar.clone();
    }

    public static Calendar getNowCalendar()
    {
        // Clones the shared zone so that no caller can change the zone stored in the shared state.
        return Calendar.getInstance((TimeZone)shared.timeZoneGmt.clone());
    }

    public static Calendar getGmtNowCalendar()
    {
        return getNowCalendar();
    }

    public static Calendar getLocalNowCalendar()
    {
        // Uses the default zone, unlike getNowCalendar.
        return Calendar.getInstance();
    }

    public static Calendar toCalendar(Date date)
    {
        return date == null ? null : newCalendarAt(date);
    }

    public static Calendar nextDayCopy ( Calendar calendar )
    {
        final Calendar other = (Calendar)calendar.clone ();
        addOneDay ( other );
        return other;
    }

    public static Calendar startOfDayCopy(Calendar calendar)
    {
        final Calendar other = (Calendar) calendar.clone ();
        setStartOfDay ( other );
        return other;
    }

    public static Calendar endOfDayCopy(Calendar calendar)
    {
        final Calendar other = ( Calendar ) calendar.clone ();
        setEndOfDay ( other );
        return other;
    }

    public static Date nextDay(Date date)
    {
        // Works on a GMT calendar, so adding a day is done in UTC, where every day is 24 hours.
        Calendar c = getNowCalendar();
        c.setTime(date);
        addOneDay(c);
        return c.getTime();
    }

    public static void addOneDay(Calendar calendar)
    {
        calendar.add(Calendar.DATE, 1);
    }

    public static Date startOfDay(Date date)
    {
        Calendar c = getNowCalendar();
        c.setTime(date);
        setStartOfDay(c);

        return c.getTime();
    }

    public static Date endOfDay(Date date)
    {
        Calendar c = getNowCalendar();
        c.setTime(date);
        setEndOfDay(c);

        return c.getTime();
    }

    public static void setStartOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void setEndOfDay(Calendar calendar)
    {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
    }

    public static Date toLocalStartOfDay(Date gmtdate)
    {
        // Reads the year, month and day in GMT, then sets the same values on a local calendar and
        // clears its time. A time late in the UTC day can therefore map to the start of an earlier
        // or later instant than its UTC midnight, depending on the local offset.
        Calendar gmtcal = getGmtNowCalendar();
        gmtcal.setTime(gmtdate);

        Calendar localcal = getLocalNowCalendar();
        // This set call leaves the time fields from now in place; setStartOfDay below clears them.
        localcal.set(gmtcal.get(Calendar.YEAR), gmtcal.get(Calendar.MONTH), gmtcal.get(Calendar.DAY_OF_MONTH));

        setStartOfDay(localcal);

        return localcal.getTime();
    }

    public static Date truncateToMinute(Date gmtdate)
    {
        Calendar gmtcal = getGmtNowCalendar();
        gmtcal.setTime(gmtdate);

        Calendar localcal = getLocalNowCalendar();
        // Copies the GMT wall-clock fields down to the minute into the local calendar, so the
        // result is the same wall-clock time read in the local zone.
        localcal.set(gmtcal.get(Calendar.YEAR), gmtcal.get(Calendar.MONTH), gmtcal.get(Calendar.DAY_OF_MONTH),
                gmtcal.get(Calendar.HOUR_OF_DAY), gmtcal.get(Calendar.MINUTE));
        localcal.set(Calendar.SECOND, 0);
        localcal.set(Calendar.MILLISECOND, 0);

        return localcal.getTime();
    }

    public static int daysBetweenMillis(long time1, long time2)
    {
        // Counts UTC day boundaries crossed, not full 24-hour spans; for example 86,399,999 and
        // 86,400,000 give 1 although they are 1 ms apart. The constant fits in int, but the
        // division uses long values.
        return (int) (time2 / (24 * 60 * 60 * 1000) - time1 / (24 * 60 * 60 * 1000));
    }

    public static int daysBetween(Date date1, Date date2)
    {
        // Same counting as daysBetweenMillis, using Date millis; a null date throws.
        return (int) (date2.getTime() / (24L * 60L * 60L * 1000L) - date1.getTime() / (24L * 60L * 60L * 1000L));
    }

    /**
     * Whole UTC days from date2 to date1: positive when date1 is on a later day, so it orders
     * dates by day.
     */
    public static int dayDifference(Date date1, Date date2)
    {
        return daysBetween(date2, date1);
    }

    public static int calendarDaysBetween(Date date1, Date date2)
    {
        // Both calendars are GMT, so the count is in UTC calendar days.
        Calendar c1 = getNowCalendar();
        c1.setTime(date1);

        Calendar c2 = getNowCalendar();
        c2.setTime(date2);

        return countDaysBetween(c1,c2);
    }

    public static int compareNullSafe(Date date1, Date date2)
    {
        return ObjectUtils.compareNullable(date1, date2);
    }

    public static int minutesBetween(Date date1, Date date2)
    {
        // Counts minute boundaries crossed, so 59 seconds across a boundary gives 1.
        return (int) (date2.getTime() / (60 * 1000) - date1.getTime() / (60 * 1000));
    }

    public static int hoursBetween(long time1, long time2)
    {
        // Counts hour boundaries crossed, with the same rule as daysBetweenMillis.
        return (int) (time2 / (60 * 60 * 1000) - time1 / (60 * 60 * 1000));
    }

    /**
     * @param c1 Before
     * @param c2 After
     * @return number of days c1 is before c2. Returns -1 if days-items are not in correct order
     */
    public static int countDaysBetween(Calendar c1, Calendar c2)
    {
        int result = 0;

        // Works on start-of-day copies, so the callers' calendars are not changed and the time of
        // day does not affect the count.
        c1 = startOfDayCopy(c1);
        c2 = startOfDayCopy(c2);

        // Return -1 if swapped
        if(c2.before(c1)){
            result = -1;
        }
        else{

            // Estimates the day count from elapsed millis minus a margin of 4, then walks forward
            // one day at a time. For example, 10 whole days apart gives an estimate of 6; c1 is
            // moved 6 days, and the loop adds 4 more, giving 10.
            long days = (( c2.getTimeInMillis()-c1.getTimeInMillis())/86400000)-4; // Estimate

            if(days > 0){
                // If days exceed max int
                if(days > Integer.MAX_VALUE){
                    return Integer.MAX_VALUE;
                }

                result = (int)days;

                // Use estimate to get closer
                c1.add(Calendar.DATE, result);
            }
            // From near to exact
            while(c1.before(c2)){
                c1.add(Calendar.DATE, 1);
                result++;
            }
        }

        return result;
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static boolean isNearToday(Date date)
    {
        // Uses the local default zone for now, but startOfDay and endOfDay below use UTC day
        // boundaries.
        Calendar c = getLocalNowCalendar();
        c.add(Calendar.DATE, -1);
        Date yesterday = c.getTime();

        c = getLocalNowCalendar();
        c.add(Calendar.DATE, (1 + 1)); // one for yesterday and one for just to test against start of tomorrow.
        Date tomorrow = c.getTime();

        // Upper bound is the end of the UTC day containing now plus two days.
        return isBetweenInclusive(date, startOfDay(yesterday), endOfDay(tomorrow));
    }

    public static boolean isBetweenInclusive(Date date, Date before, Date after)
    {
        // Both bounds are inclusive; a null argument throws.
        return isNotBefore(date, before) && isNotAfter(date, after);
    }

    /**
     * Checks whether date_to_check is before or equal to day.
     */
    public static boolean isNotAfter(Date date_to_check, Date day)
    {
        return (date_to_check.compareTo(day) <= 0); // <= is before or equal.
    }

    public static boolean isNotBefore(Date date_to_check, Date day)
    {
        return (date_to_check.compareTo(day) >= 0); // >= is after or equal.
    }

    public static boolean isBefore(Date date_to_check, Date day)
    {
        return date_to_check.compareTo(day) < 0;
    }

    public static boolean isAfter(Date date_to_check, Date day)
    {
        return date_to_check.compareTo(day) > 0;
    }

    public static Calendar newCalendarAt(Date date)
    {
        Calendar c = getNowCalendar();
        c.setTime(date);
        return c;
    }

    public static void roundToNearestHour(Calendar calendar)
    {
        // Minutes 30 to 59 round up and 0 to 29 round down, seconds are ignored for the choice.
        if (calendar.get(Calendar.MINUTE) >= 30)
        {
            roundUpToHour(calendar);
        } else
        {
            roundDownToHour(calendar);
        }
    }

    public static void roundUpToHour(Calendar calendar)
    {
        final int hour = 1000 * 60 * 60;
        int minute = calendar.get(Calendar.MINUTE);
        // Adds the minutes left in the hour; for example at 10:45:30 the offset is 15 minutes,
        // giving 11:00:30, and the fields below clear it to 11:00:00.
        long offset = (hour - 1000 * 60 * minute);
        calendar.setTime(new Date(calendar.getTime().getTime() + offset));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static void roundDownToHour(Calendar calendar)
    {
        int minute = calendar.get(Calendar.MINUTE);
        // Subtracts the minutes past the hour; at 10:20:30 this gives 10:00:30, then 10:00:00
        // after the seconds and millis are cleared.
        long offset = (1000 * 60 * minute);
        calendar.setTime(new Date(calendar.getTime().getTime() - offset));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static int dayOfYearDifference(final Date d1, final Date d2)
    {
        int diff = 0;
        // Uses local calendars, unlike most helpers here.
        final Calendar cal1 = Calendar.getInstance();
        final Calendar cal2 = Calendar.getInstance();
        cal1.setTime(d1);
        cal2.setTime(d2);

        while (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR))
        {
            int sign = cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR);
            // Adds the year difference times 365 days and checks again; leap years can leave the
            // years unequal after one step, so the loop repeats until they match.
            int year = sign * 365;
            diff += year;
            cal1.add(Calendar.DAY_OF_YEAR, year);
        }
        if (cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR))
        {
            // Then adds the remaining day-of-year gap, so diff is the total number of days that
            // cal1 was moved.
            int day = cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
            diff += day;
            cal1.add(Calendar.DAY_OF_YEAR, day);
        }
        return diff;
    }

    public static boolean isSameDay(Date a, Date b)
    {
        boolean result = false;

        if(a != null && b != null)
        {
            // Gotcha: Calendar assumes the dates are equal when the DateType fields match.
            // But we don't want this result. If two dates are in the same day,
            // then they match even if the times differ. For e.g. we want this to be equal:
            //		foo: Wednesday, Jun 10, 2009 - 8:00:00 PM
            //		bar: Wednesday, Jun 10, 2009 - 9:00:00 PM
            Calendar calA = newCalendarAt(a);
            // Both calendars come from newCalendarAt with the same GMT zone, so equals reduces to
            // comparing the UTC midnights.
            Calendar calB = newCalendarAt(b);
            setStartOfDay(calA);
            setStartOfDay(calB);

            result = calA.equals(calB);
        }

        return result;
    }

    public static boolean isSameYear(Date date1, Date date2)
    {
        boolean result = false;

        if(date1 != null && date2 != null){

            // The year is read in GMT; clearing the time first does not change the year.
            Calendar calA = newCalendarAt(date1);
            Calendar calB = newCalendarAt(date2);

            setStartOfDay(calA);
            setStartOfDay(calB);

            int a1 = calA.get(Calendar.YEAR);
            int a2 = calB.get(Calendar.YEAR);

            result = a1 == a2;
        }

        return result;
    }

    public static String formatDate(Context context, Date date)
    {
        // Always uses localized mode, so the cached formatter is checked against the current
        // locale keys.
        return formatDateWithLocale(context, date, true);
    }

    public static String formatDateWithLocale(Context context, Date date, boolean shouldTakeLocaleUS)
    {
        if (date == null)
        {
            // A null date yields the text "null" instead of throwing.
            return String.valueOf(date);
        }

        return shared.dateFormatCache.formatCached(context, date, shouldTakeLocaleUS);
    }

    public static String formatTimestamp(Date date)
    {
        // Uses the shared GMT timestamp format; a null date gives "null".
        return date == null ? String.valueOf(date) : shared.timestampFormat.format(date);
    }

    /**
     * Format number of minutes into human readable duration string.
     * Example output: 2 Days 3 Hr 59 Min
     *
     * @param totalMinutes number of minutes
     * @return human-readable string representing duration
     */
    public static String formatMinutesAsDuration(int totalMinutes)
    {
        final long MINUTES_IN_DAY = 24 * 60;

        // For example, 3119 minutes gives 59 minutes, 51 hours of which 3 remain after 24-hour
        // days, and 2 days: "2 Days 3 Hr 59 Min".
        long minute = totalMinutes % 60;
        long hour = (totalMinutes / 60) % 24;
        long day = totalMinutes / MINUTES_IN_DAY;

        StringBuilder sb = new StringBuilder ();

        // Zero parts are omitted, so 0 minutes gives an empty string and a whole number of hours
        // leaves a trailing space.
        if (day == 1)
            sb.append ( String.format ( "%1$d Day ", day ) );
        else if (day > 1)
            sb.append ( String.format ( "%1$d Days ", day ) );

        if (hour > 0 )
            sb.append ( String.format ( "%1$d Hr ", hour ) );

        if (minute > 0 )
            sb.append ( String.format ( "%1$d Min", minute ) );

        return (sb.toString ());
    }

    /**
     * Formats the difference between two dates as a duration string, e.g. "2 Days 3 Hr 59 Min".
     */
    public static String formatTimeDifference(Date from, Date to)
    {
        // Each field is requested separately from TimeDiff with to and from in that order; the
        // three values are then formatted with the same rules as formatMinutesAsDuration.
        long day = TimeDiff.getDifference ( to, from, TimeDiff.TimeField.DAY );
        long hour = TimeDiff.getDifference ( to, from, TimeDiff.TimeField.HOUR );
        long minute = TimeDiff.getDifference ( to, from, TimeDiff.TimeField.MINUTE );

        StringBuilder sb = new StringBuilder ();

        if (day == 1)
            sb.append ( String.format ( "%1$d Day ", day ) );
        else if (day > 1)
            sb.append ( String.format ( "%1$d Days ", day ) );

        if (hour > 0 )
            sb.append ( String.format ( "%1$d Hr ", hour ) );

        if (minute > 0 )
            sb.append ( String.format ( "%1$d Min", minute ) );

        return (sb.toString ());
    }

    public static DateFormatter wrapStyleFormatter(DateFormatPattern pattern, Locale locale, int dateOrder)
    {
        return createStyleFormatter(pattern, locale, dateOrder);
    }

    /**
     * Helper for creating default formatter.
     *
     * @param pattern Format style
     * @return Configured formatter
     */
    public static DateFormatter createStyleFormatter(DateFormatPattern pattern, Locale locale, int dateOrder)
    {
        SimpleDateFormatWrapper result = new SimpleDateFormatWrapper(pattern,locale, dateOrder);
        // Sets a clone of the GMT zone; newStyleFormatter below builds the same wrapper without
        // setting a zone.
        result.setTimeZone((TimeZone) shared.timeZoneGmt.clone());
        return result;
    }

    /**
     * Helper for creating default US formatter.
     *
     * @param pattern Format style
     * @return Configured formatter
     */
    public static DateFormatter createDefaultFormatter ( DatePattern pattern)
    {
        return createUsFormatter(pattern);
    }

    /**
     * Helper for creating default US formatter.
     *
     * @param pattern Format style
     * @return Configured formatter
     */
    public static DateFormatter createUsFormatter(DatePattern pattern)
    {
        return createSimpleFormatter(pattern, Locale.US);
    }

    /**
     * Helper for creating formatter in the context's locale.
     *
     * @param pattern Format style
     * @return Configured formatter
     */
    public static DateFormatter createContextFormatter(Context context, DatePattern pattern)
    {
        return createSimpleFormatter(pattern, LocaleUtils.getLocale(context));
    }

    public static DateFormatter createFormatter(Context c, DateFormatPattern pattern)
    {
        // Passes true, so the date order is compared with the current locale and resolved again
        // when the locale differs.
        return createStyleFormatter(pattern, LocaleUtils.getLocale(c), getDateOrder(c, true));
    }

    public static DateFormatter createPatternFormatter ( Context context, DatePattern pattern )
    {
        // Unlike createContextFormatter, no time zone is set here.
        return newSimpleFormatter ( pattern, LocaleUtils.getLocale ( context ) );
    }

    /**
     * Helper for creating default formatter.
     *
     * @param pattern Format style
     * @return Configured formatter
     */
    public static DateFormatter createFormatterFromStyle(Context context, DateFormatPattern pattern)
    {
        return createFormatter(context, pattern);
    }

    public static DateFormatter createLocaleStyleFormatter(Context context, DateFormatPattern pattern)
    {
        return newStyleFormatter(pattern, LocaleUtils.getLocale(context), DateUtils2.getDateOrder(context, true));
    }

    /**
     * @param pattern Format style
     * @param locale desired Locale
     * @return Configured formatter
     */
    public static DateFormatter newStyleFormatter(DateFormatPattern pattern, Locale locale, int dateOrder)
    {
        return new SimpleDateFormatWrapper(pattern, locale, dateOrder);
    }

    /**
     * Helper for creating default US formatter.
     *
     * @param pattern Format style
     * @return Configured formatter
     */
    public static DateFormatter newUsFormatter(DatePattern pattern)
    {
        return newSimpleFormatter(pattern, Locale.US);
    }

    /**
     * Helper for creating formatter by style.
     *
     * @param pattern Format style
     * @param locale Locale
     * @return Configured formatter
     */
    public static DateFormatter createLocaleFormatter(DatePattern pattern, Locale locale)
    {
        return createSimpleFormatter(pattern, locale);
    }

    public static DateFormatter createSimpleFormatter(DatePattern pattern, Locale locale)
    {
        DateFormatter dateFormat = newSimpleFormatter(pattern, locale);
        // Gives every formatter from this path its own clone of the GMT zone.
        dateFormat.setTimeZone((TimeZone) shared.timeZoneGmt.clone());

        return dateFormat;
    }

    /**
     * @param pattern Format pattern
     * @param locale Desired locale
     * @return Configured formatter
     */
    public static DateFormatter newSimpleFormatter(DatePattern pattern, Locale locale)
    {
        return new PatternDateFormatter(pattern, locale);
    }

    public static void invalidateDateOrder(Context context)
    {
        // The boolean result is ignored; the call only clears the cached locale when it differs,
        // so the next lookup resolves again.
        shared.dateOrderResolver.hasLocaleChanged(context);
    }

    public static int getDateOrder(Context context, boolean shouldCheckState)
    {
        DateOrderResolver resolver = shared.dateOrderResolver;

        // True re-resolves when the locale differs; false resolves only when nothing is cached yet
        // or the order is zero.
        if (shouldCheckState)
        {
            resolver.refreshDateOrder(context);
        } else
        {
            resolver.refreshIfStale(context);
        }

        return resolver.getDateOrder();
    }
}
