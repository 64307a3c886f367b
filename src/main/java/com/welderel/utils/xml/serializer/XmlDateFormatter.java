/*
 * Converts numbers, booleans and dates to XML text and parses date-time strings back to Date. Null
 * boxed values and null dates format as an empty string. Dates are shown as
 * year-month-dayThour:minute:second, and the .000Z suffix is added only for a zero-offset zone.
 * Parsing reads fixed character positions and builds the time in GMT or in the local calendar.
 */
package com.welderel.utils.xml.serializer;

import com.galletix.utils.DateUtils2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class XmlDateFormatter {
	
    /**
     * A zero-offset zone used to format Dates and for non-local parsing, so results do not depend
     * on the device's default zone.
     */
    private final static SimpleTimeZone GMT = new SimpleTimeZone(0, "GMT");

	public static String formatDouble(double value) {
		return Double.toString(value); 
	}
	
	public static String formatLong(long value) {
		return Long.toString(value, 10);
	}

	public static String formatDouble(final Double value) {
		return (value == null ? "" : Double.toString(value));
	}

	public static String formatInteger(final Integer value) {
		return (value == null ? "" : Integer.toString(value, 10));
	}

	public static String formatCalendar(final Calendar cal) {
		return formatCalendar(cal, true);
	}

	public static String formatCalendar(final Calendar cal, final boolean bGMT) {
		if (cal == null) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(cal.get(Calendar.YEAR));
			sb.append('-');
			// Calendar months count from 0, so the first month, stored as 0, is written as 01.
			appendTwoDigits(sb, cal.get(Calendar.MONTH) + 1);
			sb.append('-');
			appendTwoDigits(sb, cal.get(Calendar.DAY_OF_MONTH));
			sb.append('T');

			appendTwoDigits(sb, cal.get(Calendar.HOUR_OF_DAY));
			sb.append(':');
			appendTwoDigits(sb, cal.get(Calendar.MINUTE));
			sb.append(':');
			appendTwoDigits(sb, cal.get(Calendar.SECOND));

			// The suffix needs a zone that is null or has zero raw offset and zero DST savings;
			// with any other zone, or with bGMT false, no zone marker is written at all.
			if (bGMT) {
				final TimeZone tz = cal.getTimeZone();
				
				if (tz == null || (tz.getRawOffset() == 0 && tz.getDSTSavings() == 0)) {
					sb.append(".000Z");
				}
			} 

			return sb.toString();
		}
	}

	
    public static String formatDate(final Date date)
    {
        return formatDate(date, true);
    }    

    public static String formatDate(final Date date, final boolean bGMT)
    {
        if (date == null) 
        {
            return "";
        } 
        // The calendar is always GMT here, so the instant is rendered in GMT and, with bGMT true,
        // always gains .000Z.
        final Calendar cal = Calendar.getInstance(GMT);
        cal.setTime(date);

        return XmlDateFormatter.formatCalendar(cal, bGMT);
    }

	public static String formatBoolean(final boolean b) {
		return b ? "true" : "false";
	}
	
	public static Date parseDate(final String value) throws ParseException {
	    return parseDate(value, false);
	}

    /**
     * Null, empty or all-whitespace input returns null instead of failing; a NumberFormatException
     * from a non-numeric field becomes a ParseException at offset 0.
     */
    public static Date parseDate(final String value, final boolean useLocal) throws ParseException {
        Date date = null;
    
        if (value != null) {
            final String dateStr = value.trim();
            if (!(dateStr.length() == 0)) {
                try {
                    date = parseDateFormat(dateStr, useLocal);
                } catch (NumberFormatException x) {
                    throw new ParseException("number format exception while parsing date: " + dateStr + ", : " + x.getMessage(), 0);
                }
            } 
        } 
        return date;
    }
    
    private static void appendTwoDigits(final StringBuilder sb, final int value) {
        // Pads only values 0 to 9; a negative value or one of 100 or more is written as it is and
        // can be wider than two characters.
        if (value >= 0 && value < 10) {
            sb.append('0');
        }
        sb.append(value);
    }

	/**
	 * Fields are read by fixed position and separators are not checked: year from characters 0-3,
	 * month 5-6, day 8-9, and, when the length is 19 or more, hour 11-12, minute 14-15 and second
	 * 17-18. Lengths 10 or 11 give midnight, 12 to 18 fail, and anything after position 19, such
	 * as a zone or fraction, is ignored.
	 */
	private final static Date parseDateFormat(final String dateStr, final boolean useLocal) throws ParseException {

        final int dateStrLen = dateStr == null ? 0 : dateStr.length();
        
		if (dateStrLen < 10)
		{
			throw new ParseException("invalid date format: "+dateStr, 0);
		}
		final int year = Integer.parseInt(dateStr.substring(0, 4));
		if (year < 0) {
			throw new ParseException("invalid year value: "+year+", for date: "+dateStr, 0);
		}
		final int month = Integer.parseInt(dateStr.substring(5, 7));
		if ((month <= 0) || (month > 12)) {
			throw new ParseException("invalid month value: "+month+", for date: "+dateStr, 5);
		}
		final int day = Integer.parseInt(dateStr.substring(8, 10));
		// Day is checked only against 1 to 31, not the month's length, so a lenient calendar rolls
		// day 31 of a 30-day month into the next month.
		if ((day <= 0) || (day > 31)) {
			throw new ParseException("invalid day value: "+day+", for date: "+dateStr, 8);
		}
		int hrs = 0;
		int min = 0;
		int secs = 0;
		if ((dateStrLen == 10) || (dateStrLen == 11))
		{
			
			//all is already set to 0
		}
		else if(dateStrLen >= 19)
		{
			hrs = Integer.parseInt(dateStr.substring(11, 13));
			min = Integer.parseInt(dateStr.substring(14, 16));
			secs = Integer.parseInt(dateStr.substring(17, 19));
		}
		else
		{
			throw new ParseException("invalid date format: "+dateStr, 10);				
		}
        
        // With useLocal, the fields are read as local time from DateUtils2.getLocalNowCalendar;
        // otherwise they are read as GMT.
        final Calendar cal = useLocal ? DateUtils2.getLocalNowCalendar() : Calendar.getInstance(GMT);
		cal.set(year, month - 1, day, hrs, min, secs);
		// Needed because set() leaves the milliseconds carried over from the calendar's current
		// time.
		cal.set(Calendar.MILLISECOND, 0);

		return cal.getTime();				
	}
}
