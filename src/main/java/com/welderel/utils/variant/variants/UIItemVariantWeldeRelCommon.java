/*
 * Item variant whose isFromPnr returns false for every item, null included.
 */
package com.welderel.utils.variant.variants;

import com.galletix.schemas.itinerary.ItineraryItem2;

public class UIItemVariantWeldeRelCommon implements UIItemVariant {

	@Override
	public boolean isFromPnr(final ItineraryItem2 item) {

		return false;
	}
}
