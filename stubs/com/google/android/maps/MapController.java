package com.google.android.maps;

/**
 * Stand-in for Google Maps v1 (com.google.android.maps) MapController: moves the stand-in map's centre and zoom.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		return mapView.zoom;
	}
}
