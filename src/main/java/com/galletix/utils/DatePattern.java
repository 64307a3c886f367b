/*
 * Named SimpleDateFormat pattern strings, one immutable instance per constant, passed to the
 * DateUtils2 factory methods that build formatters. Text in single quotes is literal output and is
 * not a date field.
 */
package com.galletix.utils;

public final class DatePattern
{
	/**
	 * Emits square brackets and spaces around the timestamp as literal text, with milliseconds
	 * after the seconds.
	 */
	public static final DatePattern LOG_TIMESTAMP = new DatePattern("'[ 'yyyy-MM-dd' 'HH:mm:ss.SSS' ]'");

	@SuppressWarnings("unused")
	public static final DatePattern ISO_DATE_TIME_MILLIS = new DatePattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

	public static final DatePattern ISO_DATE_TIME = new DatePattern("yyyy-MM-dd'T'HH:mm");

	public static final DatePattern TIME_24H = new DatePattern("HH:mm");

	@SuppressWarnings("unused")
	public static final DatePattern TIME_12H = new DatePattern("h:mm");

	/**
	 * The leading space is part of the pattern, so formatted output starts with a space.
	 */
	public static final DatePattern TIME_24H_LEADING_SPACE = new DatePattern(" HH:mm");

	public static final DatePattern TIME_24H_NOPAD = new DatePattern("H:mm");

	public static final DatePattern AM_PM_MARKER = new DatePattern("a");

	public static final DatePattern US_DATE_DOTS = new DatePattern("MM.dd.yyyy");

	@SuppressWarnings("unused")
	public static final DatePattern ISO_DATE = new DatePattern("yyyy-MM-dd");

	/**
	 * Same pattern text as ISO_DATE but a separate instance, so reference comparisons between the
	 * two are false.
	 */
	@SuppressWarnings("unused")
	public static final DatePattern ISO_DATE_ALT = new DatePattern("yyyy-MM-dd");

	public static final DatePattern YEAR_MONTH_DAY_HOUR_COMPACT = new DatePattern("yyyyMMddHH");

	public static final DatePattern DAY_MONTH_YEAR_SLASH = new DatePattern("dd/MM/yyyy");

	public static final DatePattern TIME_12H_AMPM = new DatePattern("h:mm a");

	public static final DatePattern TIME_12H_AMPM_LEADING_SPACE = new DatePattern(" h:mm a");

	/**
	 * 'GMT' is literal text and does not set the zone; the output matches that label only when the
	 * formatter's zone is GMT, as in createSimpleFormatter.
	 */
	public static final DatePattern HTTP_DATE = new DatePattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'");

	private final String pattern;

	/**
	 * Private constructor, so the constants above are the only instances.
	 */
	private DatePattern(String pattern)
	{
		this.pattern = pattern;
	}

	public String getPattern()
	{
		return pattern;
	}
}
