/*
 * A mutable builder of marker settings that MapMarker copies in its constructor. Each fluent API
 * method (position, icon, title, snippet, visible, draggable) calls a matching setter that returns
 * this, so calls can be chained. Only those six values can be set. The anchors, flat, rotation and
 * alpha always keep the defaults given at their fields.
 */
package com.welderel.gms.maps.impl.web;

import com.google.android.gms.maps.model.LatLng;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.MarkerOptionsApi;

class MapMarkerOptions implements MarkerOptionsApi {

	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;

	/**
	 * No setter changes these, so every marker built from these options gets anchor (0.5, 1.0).
	 */
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	/**
	 * False unless draggable(true) is called.
	 */
	private boolean draggable;
	private boolean visible = true;
	private boolean flat = false;
	private float rotation = 0.0f;
	
	/**
	 * Like the main anchor, this stays at (0.5, 0.0) because no method changes it.
	 */
	private float infoWindowAnchorU = 0.5f;
	private float infoWindowAnchorV = 0.0f;
	private float alpha = 1.0f;
	
	public MapMarkerOptions() {
	}
	
	@Override
	public float getAnchorV() {
		return anchorV;
	}

	@Override
	public MarkerOptionsApi position(LatLng position) {
		return setPosition(position);
	}

	@Override
	public MarkerOptionsApi icon(BitmapDescriptor icon) {
		return setIcon(icon);
	}

	@Override
	public MarkerOptionsApi snippet(String snippet) {
		return setSnippet(snippet);
	}

	public MarkerOptionsApi visible(boolean visible) {
		return setVisible(visible);
	}

	/**
	 * Returns this object cast to the requested type, or null if it is not that type. For example,
	 * unwrap(MapMarkerOptions.class) returns this, and unwrap(String.class) returns null.
	 */
	@Override
	public <T> T unwrap(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	@Override
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/**
	 * The set* methods return the concrete type, while the API methods return MarkerOptionsApi;
	 * both return this same object.
	 */
	public MapMarkerOptions setPosition(LatLng position) {
		this.position = position;
		return this;
	}

	public MapMarkerOptions setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
	
	@Override
	public MarkerOptionsApi title(String title) {
		return setTitle(title);
	}

	public MarkerOptionsApi draggable(boolean draggable) {
		return setDraggable(draggable);
	}

	public MapMarkerOptions setTitle(String title) {
		this.title = title;
		return this;
	}

	public MapMarkerOptions setDraggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
	
	@Override
	public boolean isVisible() {
		return visible;
	}

	public MapMarkerOptions setSnippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MapMarkerOptions setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	public String getSnippet() {
		return snippet;
	}

	@Override
	public float getAnchorU() {
		return anchorU;
	}

	@Override
	public float getAlpha() {
		return alpha;
	}
	
	@Override
	public float getRotation() {
		return rotation;
	}

	@Override
	public float getInfoWindowAnchorU() {
		return infoWindowAnchorU;
	}

	@Override
	public boolean isFlat() {
		return flat;
	}

	@Override
	public float getInfoWindowAnchorV() {
		return infoWindowAnchorV;
	}

	@Override
	public LatLng getPosition() {
		return position;
	}

	@Override
	public boolean isDraggable() {
		return draggable;
	}
	
	@Override
	public String getTitle() {
		return title;
	}
}
