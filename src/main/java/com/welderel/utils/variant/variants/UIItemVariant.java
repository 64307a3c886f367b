/*
 * Item-level UI variant that answers, for each itinerary item, whether it is from a PNR.
 */
package com.welderel.utils.variant.variants;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.utils.variant.WmVariant;

public interface UIItemVariant extends WmVariant {

	boolean isFromPnr(ItineraryItem2 item);
}
