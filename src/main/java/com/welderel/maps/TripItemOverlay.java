package com.welderel.maps;

import com.google.android.maps.OverlayItem;
import com.galletix.schemas.itinerary.ItemBase;

/**
 * Null title and snippet; balloon text is built from the wrapped item instead.
 */
public class TripItemOverlay extends OverlayItem{
	private ItemBase mItem;
	
	public TripItemOverlay(TripGeoPoint point, ItemBase item) {
		super(point, null, null);
		mItem = item;
	}

	public ItemBase getItem() {
		return mItem;
	}
	
}
