/*
 * DateFormatter that passes format, parse and time zone calls to one SimpleDateFormat built from a
 * DatePattern and a locale; the zone stays at SimpleDateFormat's default until setTimeZone is
 * called.
 */
package com.galletix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class PatternDateFormatter implements DateFormatter
{

	private final SimpleDateFormat formatter;

	public PatternDateFormatter(final DatePattern pattern, final Locale locale)
	{
		// The pattern string is read once here; the formatter keeps no reference to the
		// DatePattern.
		formatter = new SimpleDateFormat(pattern.getPattern(), locale);
	}

	@Override
	public String format(Date date)
	{
		return formatter.format(date);
	}

	@Override
	public void setTimeZone(TimeZone timeZone)
	{
		formatter.setTimeZone(timeZone);
	}

	@Override
	public Date parse(String string) throws ParseException
	{
		return formatter.parse(string);
	}
}
