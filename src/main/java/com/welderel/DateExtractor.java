package com.welderel;

import com.galletix.schemas.itinerary.ItineraryItem2;

import java.util.Date;

/**
 * Maps an item to the date used for filtering and sorting; each implementation decides which item
 * types it handles.
 */
interface DateExtractor
	{
		/**
		 * Can return <code>null</code> if the item type has no date.
		 */
		Date extractDate(ItineraryItem2 item);
	}
