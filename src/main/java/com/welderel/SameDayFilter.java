/*
 * Keeps items of one type code whose extracted date is not before a target date; it sets no upper
 * bound, so later days also pass.
 */
package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.utils.DateUtils2;
import com.welderel.utils.AcceptFilter;

import java.util.Date;

final class SameDayFilter implements AcceptFilter<ItineraryItem2>
	{
		final int itemType;
		final DateExtractor dateExtractor;
		final Date targetDate;

		SameDayFilter(final int itemType, final DateExtractor dateExtractor, final Date targetDate)
		{
			super();
			this.itemType = itemType;
			this.dateExtractor = dateExtractor;
			this.targetDate = targetDate;
		}

		/**
		 * Accepts items of the given type whose date is not before the target date.
		 */
		@Override
		public boolean accepts(final ItineraryItem2 item)
		{
			if (item.getItemType() == itemType)
			{
				// Only items of the matching type reach the extractor, so a type-specific
				// extractor such as the first-segment one sees only its own type.
				final Date itemDate = dateExtractor.extractDate(item);
				return DateUtils2.isNotAfter(targetDate, itemDate);
			}
			return false;
		}
	}
