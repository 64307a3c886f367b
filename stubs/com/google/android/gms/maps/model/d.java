package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds.Builder (shrunk name d).
 */
public final class d {
	private double south = Double.POSITIVE_INFINITY;
	private double north = Double.NEGATIVE_INFINITY;
	private double west = Double.POSITIVE_INFINITY;
	private double east = Double.NEGATIVE_INFINITY;

	/** include */
	public d a(LatLng point) {
		south = Math.min(south, point.latitude);
		north = Math.max(north, point.latitude);
		west = Math.min(west, point.longitude);
		east = Math.max(east, point.longitude);
		return this;
	}

	/** build; fails when no point was included */
	public LatLngBounds a() {
		if (south > north) throw new IllegalStateException("no included points");
		return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
	}
}
