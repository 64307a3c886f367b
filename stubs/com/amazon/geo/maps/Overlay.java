package com.amazon.geo.maps;

import android.graphics.Canvas;

/**
 * Stand-in for Amazon Maps (com.amazon.geo.maps) Overlay: something drawn over the map.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
