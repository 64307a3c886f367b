/*
 * Names the date and time patterns the app formats with. Each constant pairs a pattern string read
 * from the app's string resources with a DatePatternLocale style, and format(width) asks that
 * style to turn the pattern into the final string for a date formatter such as
 * SimpleDateFormatWrapper. All constants are created during class initialization through
 * AppContext.getContext(), so the application context must exist before this class is first used.
 * The resource strings are read only at that point and are not read again on later configuration
 * changes.
 */
package com.galletix.utils;

import com.welderel.AppContext;
import com.welderel.R;

/**
 * Instances exist only as the constants below, because the constructor is private.
 */
public final class DateFormatPattern
{
	/**
	 * In this list, resources named with dd pair with PADDED_DAY, most of those named with a
	 * single d pair with DAY, and those with no day-of-month field pair with PLAIN.
	 */
	public static final DateFormatPattern shortDayMonthDay = new DateFormatPattern(AppContext.getContext().getString(R.string.EE__MMM_d), DatePatternLocale.DAY);
	public static final DateFormatPattern longDayMonthDay = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_d), DatePatternLocale.DAY);
	public static final DateFormatPattern dayOfWeekMonthDd = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_dd), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern dayMonthDdTime12 = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_dd__h_mm_a), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern dayMonthDd24h = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_dd__HH_mm), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern dayMonthDdYear = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_dd__yyyy), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern monthDayTime24 = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__HH_mm), DatePatternLocale.DAY);
	public static final DateFormatPattern monthDayTime12 = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__h_mm_a), DatePatternLocale.DAY);
	public static final DateFormatPattern monthDay24hYear = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__yyyy_24H), DatePatternLocale.DAY);
	public static final DateFormatPattern monthDay12hYear = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__yyyy_12H), DatePatternLocale.DAY);
	
	/**
	 * The weekday-only patterns here use PLAIN, as do monthYear, TIME and year further down.
	 */
	public static final DateFormatPattern shortDayOfWeek = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE), DatePatternLocale.PLAIN);
	public static final DateFormatPattern longDayOfWeek = new DateFormatPattern(AppContext.getContext().getString(R.string.EEEE), DatePatternLocale.PLAIN);
	public static final DateFormatPattern monthDay = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d), DatePatternLocale.DAY);
	public static final DateFormatPattern monthDd = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_dd), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern monthYear = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_yyyy), DatePatternLocale.PLAIN);
	public static final DateFormatPattern monthDayYearLocale = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__yyyy), DatePatternLocale.DAY);
	public static final DateFormatPattern monthDayYearSpaced = new DateFormatPattern(AppContext.getContext().getString(R.string._MMM_d__yyyy), DatePatternLocale.DAY);	
	/**
	 * This is the only constant in the list that uses the LONG_MONTH style.
	 */
	public static final DateFormatPattern longMonthDayYear = new DateFormatPattern(AppContext.getContext().getString(R.string.MMMM_d__yyyy), DatePatternLocale.LONG_MONTH);
	public static final DateFormatPattern dayMonthDayDashYear = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_d_yyyy), DatePatternLocale.DAY);
	public static final DateFormatPattern dayMonthDayYear = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_d__yyyy), DatePatternLocale.DAY);
	public static final DateFormatPattern longDayMonthDdYear = new DateFormatPattern(AppContext.getContext().getString(R.string.EEEE__MMM_dd__yyyy), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern longDayMonthDdYearAlt = new DateFormatPattern(AppContext.getContext().getString(R.string.EEEE___MMM_dd__yyyy), DatePatternLocale.PADDED_DAY);
	public static final DateFormatPattern narrowDayMonthDayYear = new DateFormatPattern(AppContext.getContext().getString(R.string.EEEEE__MMM_d__yyyy), DatePatternLocale.DAY);
	public static final DateFormatPattern longDayMonthDayYear = new DateFormatPattern(AppContext.getContext().getString(R.string.EEEE____MMM_d__yyyy), DatePatternLocale.DAY);
	/**
	 * Uses the same resource and style as monthDayYearLocale, so both build the same pattern for a
	 * given width.
	 */
	public static final DateFormatPattern DATE = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__yyyy), DatePatternLocale.DAY);
	/**
	 * Uses the same resource and style as monthDayTime12.
	 */
	public static final DateFormatPattern DATE_TIME = new DateFormatPattern(AppContext.getContext().getString(R.string.MMM_d__h_mm_a), DatePatternLocale.DAY);
	public static final DateFormatPattern TIME = new DateFormatPattern(AppContext.getContext().getString(R.string.h_mm_a), DatePatternLocale.PLAIN);
	public static final DateFormatPattern year = new DateFormatPattern(AppContext.getContext().getString(R.string.yyyy), DatePatternLocale.PLAIN);
	
	public static final DateFormatPattern dayMonthDayTime12 = new DateFormatPattern(AppContext.getContext().getString(R.string.EEE__MMM_d__h_mm_a), DatePatternLocale.DAY);
	public static final DateFormatPattern dateTimeAmPm = new DateFormatPattern(AppContext.getContext().getString(R.string.d_dsh_MMM_dsh_yyyy__h_mm_a), DatePatternLocale.PLAIN);

	/** a pattern usable for SimpleDateFormat */
	private final String pattern;
	/** the style for choosing component localisation */
	private final DatePatternLocale style;
	
	/**
	 * Keeps the raw resource string; the width-specific form is built only when format is called.
	 */
	private DateFormatPattern(String pattern, DatePatternLocale style)
	{
		this.pattern = pattern;
		this.style = style;
	}
	
	public String format(int dateWidth)
	{
		// Returns a pattern string, not a formatted date: style.buildPattern combines the stored
		// pattern with dateWidth. SimpleDateFormatWrapper passes its own style argument here as
		// dateWidth.
		return style.buildPattern(pattern, dateWidth);
	}
}
