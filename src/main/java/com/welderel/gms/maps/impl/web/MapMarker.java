/*
 * Holds a marker's settings, copied from a MarkerOptionsApi when it is built, and forwards alpha
 * changes and info-window show and hide requests to a MapMarkerListener instead of applying them
 * itself. The listener writes alpha back through updateAlpha. Both updateAlpha and detach act only
 * when the caller passes the listener the marker currently holds, so a replaced listener cannot
 * change or clear it. An AtomicBoolean guard drops a request made while another is still being
 * dispatched.
 */
package com.welderel.gms.maps.impl.web;

import com.google.android.gms.maps.model.LatLng;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MarkerOptionsApi;

import java.util.concurrent.atomic.AtomicBoolean;

class MapMarker implements MarkerApi {

	/**
	 * Volatile so that a detach on one thread is seen by the next dispatch. Each dispatch reads it
	 * once into a local, so a concurrent detach cannot null it between the null check and the
	 * call.
	 */
	private volatile MapMarkerListener listener;
	private final String id;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;

	private float anchorU;
	private float anchorV;
	private boolean draggable;
	private boolean visible;
	private boolean flat;
	private float rotation;
	
	private float infoWindowAnchorU;
	private float infoWindowAnchorV;
	private float alpha;
	
	// Prevents re-entrant listener callbacks
	private final AtomicBoolean inCallback = new AtomicBoolean(false);

	/**
	 * Each option value is copied into a field here, so later setter calls on the options object
	 * do not reach this marker.
	 */
	MapMarker(MapMarkerListener listener, String id, MarkerOptionsApi options) {
		this.listener = listener;
		this.id = id;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
		this.icon = options.getIcon();
		this.anchorU = options.getAnchorU();
		this.anchorV = options.getAnchorV();
		this.draggable = options.isDraggable();
		this.visible = options.isVisible();
		this.flat = options.isFlat();
		this.rotation = options.getRotation();
		this.infoWindowAnchorU = options.getInfoWindowAnchorU();
		this.infoWindowAnchorV = options.getInfoWindowAnchorV();
		this.alpha = options.getAlpha();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setAlpha(float alpha) {
		// The alpha field does not change here; it changes only if the listener calls updateAlpha
		// back. Like the other dispatches, this call is dropped while another callback on this
		// marker is running.
		if (inCallback.compareAndSet(false, true)) {
			try {
				MapMarkerListener current = this.listener;
				if (current != null) {
					current.onAlphaChange(this, alpha);
				}
			} finally {
				inCallback.set(false);
			}
		}
	}
	
	/**
	 * Uses identity comparison: passing a different listener, even an equal one, leaves the
	 * current listener in place.
	 */
	void detach(MapMarkerListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}
	
	/**
	 * For example, with listener A attached, updateAlpha(B, 0.5f) is ignored and alpha keeps its
	 * old value.
	 */
	void updateAlpha(MapMarkerListener listener, float alpha) {
		if (this.listener == listener) {
			this.alpha = alpha;
		}
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	@Override
	public void showInfoWindow() {
		// A call triggered from inside another callback on this marker is dropped, not queued.
		if (inCallback.compareAndSet(false, true)) {
			try {
				MapMarkerListener current = this.listener;
				if (current != null) {
					current.onShowInfoWindow(this);
				}
			} finally {
				inCallback.set(false);
			}
		}
	}

	@Override
	public void hideInfoWindow() {
		if (inCallback.compareAndSet(false, true)) {
			try {
				MapMarkerListener current = this.listener;
				if (current != null) {
					current.onHideInfoWindow(this);
				}
			} finally {
				inCallback.set(false);
			}
		}
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isVisible() {
		return visible;
	}
}
