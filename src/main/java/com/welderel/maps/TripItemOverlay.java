/*
 * Map marker that carries an itinerary item and the TripGeoPoint it came from; its position is a
 * plain GeoPoint built from that point's E6 coordinates, without title or snippet.
 */
package com.welderel.maps;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.galletix.schemas.itinerary.ItemBase;

public class TripItemOverlay extends OverlayItem{
	private ItemBase mItem;
	private TripGeoPoint mPoint;
	
	public TripItemOverlay(TripGeoPoint point, ItemBase item) {
		super(new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6()), null, null);
		mItem = item;
		mPoint = point;
	}

	public TripGeoPoint getTripPoint() {
		return mPoint;
	}

	public ItemBase getItem() {
		return mItem;
	}
	
}
