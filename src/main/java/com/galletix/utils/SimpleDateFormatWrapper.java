/*
 * Adapts a DateFormatPattern to the DateFormatter interface. It builds one SimpleDateFormat from
 * the pattern, locale and width, and format, parse and setTimeZone all share that object.
 */
package com.galletix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class SimpleDateFormatWrapper implements DateFormatter
{
	private final SimpleDateFormat formatter;

	public SimpleDateFormatWrapper(DateFormatPattern pattern, Locale locale, int style)
	{
		// The style argument is passed as the width to DateFormatPattern.format.
		String fmt = pattern.format(style);
		formatter = new SimpleDateFormat(fmt, locale);
	}

	@Override
	public String format(Date date)
	{
		return formatter.format(date);
	}

	@Override
	public Date parse(String date) throws ParseException
	{
		return formatter.parse(date);
	}

	@Override
	public void setTimeZone(TimeZone tz)
	{
		formatter.setTimeZone(tz);
	}
}
