/*
 * Parses text of the form yyyy-MM-dd, optionally followed by a time at fixed positions, into a
 * Date in GMT. parse trims the text when the options ask for it and settles empty text first.
 * Otherwise it calls doParseValue, which wraps a NumberFormatException from doParseValueEx into
 * XmlParserException. handleParseError applies the options: it throws XmlParserException, returns
 * null as the default, or throws XmlIgnorableParserException. getInstance returns one shared
 * instance that holds no state.
 */
package com.welderel.utils.xml.parser;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * implementation of XmlValueParser for date type
 * 
 * 
 */
public final class XmlDateValueParser implements XmlValueParser
{
	private static final SimpleTimeZone GMT_TIMEZONE = new SimpleTimeZone(0, "GMT");

	// default options (similar to old parser behavior)
	private static final XmlImmutableMemberFunctionOp DEFAULT_OPTIONS = XmlImmutableMemberFunctionOp.LEAVE_TRUE_TRUE;

	private static final XmlDateValueParser INSTANCE = new XmlDateValueParser();

	public static XmlDateValueParser getInstance()
	{
		return INSTANCE;
	}

	public static XmlMemberFunctionOp defaultOptions()
	{
		return DEFAULT_OPTIONS;
	}

	@Override
	public XmlMemberFunctionOp getDefaultOptions()
	{
		return defaultOptions();
	}

	@Override
	public Object parse(String data, final XmlMemberFunctionOp options) throws XmlParserException
	{
		Date result;
		if (options.isRemoveLeadingAndTrailingWhiteSpace() && (data != null))
		{
			data = data.trim();
		}

		boolean isEmpty, emptyValue;
		isEmpty = (data == null) || (data.length() == 0);
		emptyValue = (isEmpty && options.isTreatEmptyStringAsParseError());

		// Empty means null, or zero length after the optional trim. Only when the options treat
		// empty as an error does it go to handleParseError; otherwise the result is null.
		if (emptyValue)
		{
			result = handleParseError(options, "unexpected empty value");
		}
		else if (isEmpty)
		{
			result = null;
		}
		else
		{
			try
			{
				result = doParseValue(data);
			}
			catch (NumberFormatException nfe)
			{
				result = handleParseError(options, nfe.getMessage());
			}
			catch (XmlParserException pe)
			{
				result = handleParseError(options, pe.getMessage());
			}
		}

		return result;
	}

	private Date handleParseError(XmlMemberFunctionOp options, String message) throws XmlParserException, XmlIgnorableParserException
	{
		if (options.isLeaveOnParseError())
		{
			XmlParserException pe = new XmlParserException(message);
			throw pe;
		}
		else if (options.isSetDefaultOnParseError())
		{
			return null;
		}
		else
		{
			throw new XmlIgnorableParserException(message);
		}
	}

	protected final Date doParseValue(String data) throws XmlParserException
	{
		Date value;
		try
		{
			value = doParseValueEx(data);
		}
		catch (NumberFormatException e)
		{
			throw new XmlParserException("number format exception while parsing date: " + data + ", : " + e.getMessage(), e);
		}

		return value;
	}

	protected final Date doParseValueEx(String data) throws NumberFormatException, XmlParserException
	{
		int len = (data == null) ? 0 : data.length();

		// date e.g. 2010-10-10-xxxxxxxxx
		if (len < 10) // only date, you must provide valid "day", "month", "year" values otherwise thing will break
		{
			throw new XmlParserException("invalid date format: " + data);
		}
		// Fields are read from fixed positions: year from characters 0-3, month from 5-6 and day
		// from 8-9. The separators at 4 and 7 are never checked, so "2010/10/10" parses the same
		// as "2010-10-10".
		int year = Integer.parseInt(data.substring(0, 4));
		if (year < 0)
		{
			throw new XmlParserException("invalid year value: " + year + ", for date: " + data);
		}

		int month = Integer.parseInt(data.substring(5, 7));
		if ((month <= 0) || (month > 12))
		{
			throw new XmlParserException("invalid month value: " + month + ", for date: " + data);
		}
		// Calendar counts months from 0, so "03" becomes 2.
		month--; // make it zero-based

		int day = Integer.parseInt(data.substring(8, 10));
		// The day is checked only against 31, not against the length of its month.
		if ((day <= 0) || (day > 31)) // we do not do order of month verification, besides 31 is maximum possible
		{
			throw new XmlParserException("invalid day value: " + day + ", for date: " + data);
		}

		// do we have time?
		int hour, min, sec;
		// Exactly ten characters means a date alone, set to midnight GMT.
		if (len == 10) // no time, set to 0
		{
			hour = min = sec = 0;
		}
		else
		{
			// Longer text needs at least 19 characters. Hour, minute and second come from
			// positions 11-12, 14-15 and 17-18, and the separators and anything after position 18
			// are ignored.
			if (len < 19)
			{
				throw new XmlParserException("invalid date format: " + data);
			}

			// date e.g. 2010-10-10Txx:xx:xx'
			hour = Integer.parseInt(data.substring(11, 13));
			min = Integer.parseInt(data.substring(14, 16));
			sec = Integer.parseInt(data.substring(17, 19));
		}

		// all times are in gmt...
		Calendar cal = Calendar.getInstance(GMT_TIMEZONE);

		// calendar months are zero based:
		cal.set(year, month, day, hour, min, sec);
		// Clears the milliseconds that Calendar.getInstance takes from the current time, so the
		// same text always yields equal Dates.
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	@Override
	public Class<?> getValueType()
	{
		return Date.class;
	}

}
