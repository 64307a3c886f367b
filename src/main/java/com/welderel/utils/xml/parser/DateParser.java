package com.welderel.utils.xml.parser;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * a date value parser. date values are expected with year, month and day at fixed positions,
 * optionally followed by hour, minute and second at fixed positions; separators are not checked
 * and trailing characters are ignored.
 */
public final class DateParser implements ValueParser {

	private static final SimpleTimeZone GMT_ZONE = new SimpleTimeZone(0, "GMT");
	
	private static final ParseMode DEFAULT_POLICY = ParseMode.STRICT;
	
	/**
	 * One shared instance is enough because parsing keeps no state in fields.
	 */
	private static final DateParser INSTANCE = new DateParser();
	
	// public access method
	public static DateParser getInstance() {
		return INSTANCE;
	}

	public ParseOptions getPolicy() {
		return getDefaultPolicy();
	}
	
	/**
	 * Unlike the numeric parsers, lenient mode has no default date here and yields null.
	 */
	private Date resolveError(ParseOptions options, String errorMessage) throws XmlParserException {
		// the result can be an exception or default value
		if (options.isFailOnError()) {
			throw new XmlParserException(errorMessage);
		}
		else if (!options.isIgnoreOnError()) {
			// at least flag error
			throw new XmlIgnorableParserException(errorMessage);
		}
		else {
			// ignore, return null
			return null;
		}
	}
	
	public static ParseOptions getDefaultPolicy() {
		return DEFAULT_POLICY;
	}
	
    public Object parse(String value, ParseOptions options) throws XmlParserException {
    	// trim if options say
    	if (options.isTrimming() && value != null) {
    		value = value.trim();
    	}
    	
    	Date result = null;
    	boolean isNull = ((value == null) ? true : (value.length() == 0));
    	boolean isEmpty = (isNull && !options.isAllowingEmpty());
    	if (isEmpty) {
    		// empty is not permitted
    		result = resolveError(options, "unexpected empty value");
    	}
    	else {
        	try {
        		result = (isNull ? null : parseDate(value));
        	}
        	catch (NumberFormatException e) {
        		result = resolveError(options, e.getMessage());
        	}
        	catch (XmlParserException e) {
    			result = resolveError(options, e.getMessage());
        	}
    	}
    	return result;
    }
    
	/**
	 * A NumberFormatException is rethrown as XmlParserException with the original kept as the
	 * cause.
	 */
	protected final Date parseDate(String rawValue) throws XmlParserException {
		Date d = null;
		try {
			d = parseDateTime(rawValue);
		}
		catch (NumberFormatException e) {
			throw new XmlParserException("number format exception while parsing date: " + rawValue + ", : " + e.getMessage(), e);
		}
		return d;
	}

	/**
	 * parse a date value from a string with year (0-4), month (5-7) and day (8-10),
	 * optionally followed by hour (11-13), minute (14-16) and second (17-19);
	 * trailing characters are ignored.
	 *  
	 * @param value the given string date
	 * @return a date object
	 * @throws XmlParserException invalid string format
	 * @throws NumberFormatException unable to parse a numeric value in the date
	 */
	protected final Date parseDateTime(String value) throws XmlParserException {
		int len = (value == null) ? 0 : value.length();
		// The shortest accepted form is 10 characters, as in "yyyy-MM-dd".
		if (len < 10) {
			throw new XmlParserException("invalid date format: " + value);
		}
		// A value like "-123-..." parses to a negative year and is rejected. Non-digit characters,
		// including inner spaces, throw NumberFormatException.
		int year = Integer.parseInt(value.substring(0, 4));
		if (year < 0) {
			throw new XmlParserException("invalid year value: " + year + ", for date: " + value);
		}
		// Characters 4 and 7 are never checked, so "yyyy/MM/dd" parses the same as "yyyy-MM-dd".
		int month = Integer.parseInt(value.substring(5,7));
		if (month <= 0 || month > 12) {
			throw new XmlParserException("invalid month value: " + month + ", for date: " + value);
		}
		int day = Integer.parseInt(value.substring(8,10));
		// The day is only checked against 31. Calendar is lenient by default, so day 31 in a
		// 30-day month rolls into the next month.
		if (day <= 0 || day > 31) {
			throw new XmlParserException("invalid day value: " + day + ", for date: " + value);
		}
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (len == 10) {
			// day only
		}
		else {
			// Lengths 11 to 18 are rejected. From 19 characters on, the time is read as in
			// "yyyy-MM-ddTHH:mm:ss", and anything after it is ignored, such as fractions or a zone
			// suffix.
			if (len < 19) {
				throw new XmlParserException("invalid date format: " + value);
			}
			hour = Integer.parseInt(value.substring(11,13));
			minute = Integer.parseInt(value.substring(14,16));
			second = Integer.parseInt(value.substring(17,19));
		}
		// use GMT zone regardless of the local time zone
		Calendar d = Calendar.getInstance(GMT_ZONE);
		// Calendar months are zero-based, so month 1 becomes 0. MILLISECOND is reset to zero.
		d.set(year, month - 1, day, hour, minute, second);
		d.set(Calendar.MILLISECOND, 0);
		return d.getTime();
	}

	public Class<?> getValueType() {
		return Date.class;
	}
}
