/*
 * An immutable camera target made of a position and an optional zoom. A null zoom means none was
 * given, as with the one-argument constructor.
 */
package com.welderel.gms.maps.impl.web;

import com.google.android.gms.maps.model.LatLng;
import com.welderel.gms.maps.CameraEvent;

public final class ZoomedPosition implements CameraEvent {

	private final LatLng position;
	private final Float zoom;	
	
	public ZoomedPosition(LatLng position) {
		this(position, null);
	}
	
	public ZoomedPosition(LatLng position, Float zoom) {
		this.position = position;
		this.zoom = zoom;
	}
	
	public LatLng getPosition() {
		return this.position;
	}
	
	/**
	 * Returns this object cast to the requested type, or null if it is not that type.
	 */
	@Override
	public <T> T unwrap(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	public Float getZoom() {
		return zoom;
	}
}
