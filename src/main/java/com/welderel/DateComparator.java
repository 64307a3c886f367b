/*
 * Orders itinerary items by the date a supplied extractor pulls from each, using the day
 * difference that DateUtils2 computes between the two dates.
 */
package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DateUtils2;

import java.util.Comparator;

final class DateComparator implements Comparator<ItineraryItem2>
	{
		final DateExtractor extractor;

		DateComparator(final DateExtractor extractor)
		{
			super();
			this.extractor = extractor;
		}

		/**
		 * Compares items by their extracted dates.
		 */
		public int compare(final ItineraryItem2 item1, final ItineraryItem2 item2)
		{
			return DateUtils2.dayDifference(extractor.extractDate(item1), extractor.extractDate(item2));
		}
	}
