/*
 * State shared by DateUtils2 through one static instance: the GMT zone, the date order cache, a
 * duration formatter, the cached month-day-year formatter and a GMT timestamp format.
 */
package com.galletix.utils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class SharedDateState
{
	/**
	 * Callers clone this zone before handing it to a calendar or formatter, so the stored instance
	 * is not changed.
	 */
	final TimeZone timeZoneGmt = TimeZone.getTimeZone("GMT");

	final DateOrderResolver dateOrderResolver = new DateOrderResolver ();

	final DurationFormatter durationFormatter = new DurationFormatter ();

	final DateFormatCache dateFormatCache = new DateFormatCache ( DateFormatPattern.monthDayYearLocale );

	final SimpleDateFormat timestampFormat;

	public SharedDateState()
	{
		// Brackets with no inner spaces, unlike DatePattern.LOG_TIMESTAMP; the zone is set to a
		// GMT clone, so output is always in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("'['yyyy-MM-dd' 'HH:mm:ss.SSS']'");
		sdf.setTimeZone((TimeZone) timeZoneGmt.clone());
		timestampFormat = sdf;
	}
}
