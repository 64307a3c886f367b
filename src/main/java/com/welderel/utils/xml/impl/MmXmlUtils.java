package com.welderel.utils.xml.impl;

import com.galletix.utils.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Util methods for converting values to and from their xml text form
 *
 */
public final class MmXmlUtils {
	
	
	
	public static String toXML(boolean	value)	{
		return (value ? "true" : "false");
	}
	
	public static String toXML(Boolean value) {
		
		String retVal;
		// Null becomes an empty string rather than "null". The other boxed overloads do the same.
		if (value == null)
			retVal = "";
		else 
			retVal = toXML(value.booleanValue());
			
		return retVal;
	}
	
	public static String toXML(int value) {
		return Integer.toString(value, 10);
	}
	
	public static String toXML(Integer value) {
		
		String retVal;
		if (value == null)
			retVal = "";
		else 
			retVal = Integer.toString(value.intValue(), 10);
			
		return retVal;
	}
	
	
	public static String toXML(long value) {
		return Long.toString(value, 10);
	}
	
	public static String toXML(Long value) {
		
		String retVal;
		if (value == null)
			retVal = "";
		else 
			retVal = Long.toString(value.longValue(), 10);
			
		return retVal;
	}
	
	
	public static String toXML(double value) {
		// This may use exponent form: 1e10 gives "1.0E10".
		return Double.toString(value);
	}
	
	
	public static String toXML(Double value) {
		
		String retVal;
		if (value == null)
			retVal = "";
		else 
			retVal = Double.toString(value.doubleValue());
			
		return retVal;
	}
	
	
	
	
	/**
	 * Zero offset with no daylight saving, so fields read in this zone are UTC.
	 */
	private static final SimpleTimeZone GMT_TIMEZONE = new SimpleTimeZone(0, "GMT");
	
	public static String toXMLDate(Date date) {
		String xmlDate;
		if (date == null)
			xmlDate = "";
		else {
			// The fields are read in GMT, so the text always ends with ".000Z".
			Calendar cal = Calendar.getInstance(GMT_TIMEZONE);
			cal.setTime(date);
			xmlDate = toXMLDate(cal);
		}
		return xmlDate;
	}
	
	public static String toXMLDate(Calendar date) {
		String xmlDate;
		if (date == null)
			xmlDate = "";
		else {
			/* The date format should be 2010-07-06T18:29:25.000Z 
			 * TODO:
			 * 	1.	what about infinite time ?
			 *  2.	what about non greg dates
			 *  
			 *  	see parsing XML Schema Part 2: Datatypes Second Edition
			 *  	http://www.w3.org/TR/xmlschema-2/#dateTime
			 */
			

			StringBuilder xdate = new StringBuilder();
			
			// The year is not padded, so year 999 gives "999-...".
			xdate.append (date.get(Calendar.YEAR));
			xdate.append ('-');
			appendPad2(xdate, date.get(Calendar.MONTH)+1);		// January = 0 api
			
			xdate.append ('-');
			appendPad2(xdate, date.get(Calendar.DAY_OF_MONTH));
	
			xdate.append ('T');
			
			appendPad2(xdate, date.get(Calendar.HOUR_OF_DAY));
	
			xdate.append (':');
			appendPad2(xdate, date.get(Calendar.MINUTE));
	
			xdate.append (':');
			// Only whole seconds are written, and the Calendar's milliseconds are dropped.
			appendPad2(xdate, date.get(Calendar.SECOND));
			
			TimeZone tz = date.getTimeZone();
			// Only a zone with no raw offset and no DST savings gets the ".000Z" suffix. For any
			// other zone, the text ends at the seconds.
			if (tz == null || (tz.getRawOffset()==0 && tz.getDSTSavings()==0)) {
				xdate.append (".000Z");
			}
	
			xmlDate = xdate.toString();
		}
		return xmlDate;
	}
	
	/**
	 * Pads single digits only: 7 gives "07" and 12 stays "12". Negative numbers are left as they
	 * are.
	 */
	private static void appendPad2(StringBuilder buffer, int number) {
		if (number>=0 && number<10) {
			buffer.append('0');
		}
		buffer.append(number);
	}
	
	/**
	 * 
	 * @param rawValue 2010-07-06T18:29:25.000Z (milliseconds are optional)
	 * @return the date read in the GMT timezone, or null for a null or blank value
	 */
	public static Date parseDate(String rawValue) throws ParseException {
		return parseDate(rawValue, false);
	}
	
	/**
	 * 
	 * @param rawValue 2010-07-06T18:29:25.000Z (milliseconds are optional)
	 * @param localDate read the value in the local timezone instead of GMT
	 * @return the parsed date, or null for a null or blank value
	 */
	public static Date parseDate(String rawValue, boolean localDate) throws ParseException {
		
		if (rawValue == null)
			return null;
		
		// Surrounding whitespace is ignored, so an all-whitespace value returns null.
		rawValue = rawValue.trim();
		
		if (rawValue.length() == 0)
			return null;
		
		try {
			// A NumberFormatException from a non-digit field is rethrown as a ParseException at
			// offset 0, so callers catch one type.
			return doParseDate(rawValue, localDate);
		}
		catch (NumberFormatException nfe)
		{
			throw new ParseException("number format exception while parsing date: " + rawValue + ", : " + nfe.getMessage(), 0);
		}
	}
	
	
	private static final Date doParseDate(String rawValue, boolean isLocal) throws NumberFormatException, ParseException {
		
		int len = rawValue == null ? 0 : rawValue.length();
		
		// At least "yyyy-MM-dd" is needed before any field is read.
		if (len < 10)
			throw new ParseException("invalid date format: " + rawValue, 0);
		
		// Fields are read at fixed positions. The characters at 4, 7, 10, 13 and 16 are never
		// checked.
		String yearStr = rawValue.substring(0, 4);
		int year = Integer.parseInt(yearStr);
		if (year < 0)
			throw new ParseException("invalid year value: " + year + ", for date: " + rawValue, 0);
		
		String monthStr = rawValue.substring(5, 7);
		int month = Integer.parseInt(monthStr);
		if (month <=0 || month > 12)
			throw new ParseException("invalid month value: " + month + ", for date: " + rawValue, 5);

		month--;			// calendar setting, January is 0
		
		String dayStr = rawValue.substring(8, 10);
		int day = Integer.parseInt(dayStr);
		// The day is checked only against 1..31. A lenient Calendar rolls 2010-02-30 into March.
		if (day <=0 || day > 31)
			throw new ParseException("invalid day value: " + day + ", for date: " + rawValue, 8);
		
		int hour, min, sec;
		
		// Ten characters, or ten plus one trailing character such as Z, mean a date at midnight.
		if (len == 10 || len == 11)
		{
			// date only, no time part
			hour = min = sec = 0;
		}
		else if (len < 19)
		{
			throw new ParseException("invalid date format: " + rawValue, 10);
		}
		else
		{
			// Hour, minute and second are not range checked, so the Calendar rolls over values out
			// of range.
			String hourStr = rawValue.substring(11, 13);
			hour = Integer.parseInt(hourStr);
			
			String minStr = rawValue.substring(14, 16);
			min = Integer.parseInt(minStr);
			
			String secStr = rawValue.substring(17, 19);
			sec = Integer.parseInt(secStr);
			
		}
		
		int millis = 0;
		// milliseconds in the raw value are not read
		
		
		Calendar result; 
		// Any offset or Z in the text is ignored. The zone comes only from isLocal.
		if (isLocal)
			result = DateUtils.getLocalCalendarInstance();
		else
			result = Calendar.getInstance(GMT_TIMEZONE);
		
		result.set(year, month, day, hour, min, sec);
		// set(y, m, d, h, min, s) keeps the milliseconds of the current time, so they are cleared
		// here.
		result.set(Calendar.MILLISECOND, millis);
		
		return result.getTime();
	}


}
