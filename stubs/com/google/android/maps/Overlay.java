package com.google.android.maps;

import android.graphics.Canvas;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps) Overlay: something drawn over the map.
 */
public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
