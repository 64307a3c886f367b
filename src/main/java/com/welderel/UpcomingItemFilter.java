/*
 * Serves as both filter and sort order for one query. It accepts items whose extracted date is
 * non-null and not before the target, and compares items by the day difference of their extracted
 * dates. ItineraryLookup filters with it first and then sorts the survivors.
 */
package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.DebugLog;
import com.welderel.utils.AcceptFilter;

import java.util.Comparator;
import java.util.Date;

/**
 * Compares items by date, filtering out items before the specified date-time.
 */
final class UpcomingItemFilter implements AcceptFilter<ItineraryItem2>, Comparator<ItineraryItem2>
{

	private final Date targetDate;

	private final DateExtractor dateExtractor;

	public UpcomingItemFilter(final Date pTargetDate, final DateExtractor pDateExtractor)
	{
		targetDate = pTargetDate;
		dateExtractor = pDateExtractor;
	}

	@Override
	public int compare(final ItineraryItem2 lhs, final ItineraryItem2 rhs)
	{
		return compareByDate(lhs, rhs);
	}

	public int compareByDate(final ItineraryItem2 lhs, final ItineraryItem2 rhs)
	{
		final DateExtractor fn = dateExtractor;
		return DateUtils2.dayDifference(fn.extractDate(lhs), fn.extractDate(rhs));
	}

	@Override
	public boolean accepts(final ItineraryItem2 item)
	{
		final Date itemTime = dateExtractor.extractDate(item);
		// Items without a date are rejected, so the later sort never sees a null date from this
		// extractor.
		if (itemTime != null)
		{
			// The check skips building the log string when debug logging is off.
			if (DebugLog.isDebugEnabled())
			{
				DebugLog.logDebug(ItineraryStore.TAG, " Now: " + targetDate.toLocaleString() + " Item time: " + itemTime.toLocaleString());
			}
			return DateUtils2.isNotAfter(targetDate, itemTime);
		}

		return false;
	}

}
