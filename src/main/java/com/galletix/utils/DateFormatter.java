package com.galletix.utils;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats and parses dates with one fixed pattern, locale and zone.
 */
public interface DateFormatter
{
	String format(Date date);

	Date parse(String date) throws ParseException;

	void setTimeZone(TimeZone timeZone);
}
