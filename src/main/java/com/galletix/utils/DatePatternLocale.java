package com.galletix.utils;

/**
 * How a DateFormatPattern follows the locale's date order: PLAIN patterns are used as written; the
 * others (day, padded day, long month) swap their day and month fields when the locale puts the
 * day first.
 */
public enum DatePatternLocale
{
	PLAIN, DAY, PADDED_DAY, LONG_MONTH;

	/**
	 * dateOrder is the packed order of LocaleUtils.detectDateOrder.
	 */
	public String buildPattern(String pattern, int dateOrder)
	{
		if (this == PLAIN || pattern == null || !LocaleUtils.isDayBeforeMonth(dateOrder))
			return pattern;
		// "EEE MMM d" becomes "EEE d MMM"; the run lengths (d/dd, MMM/MMMM) are kept.
		return pattern.replaceFirst("(M+)([^Md']*?)(d+)", "$3$2$1");
	}
}
