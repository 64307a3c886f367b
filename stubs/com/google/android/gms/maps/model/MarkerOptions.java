package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (shrunk accessor names as the app calls them).
 */
public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	/**
	 * No setter here changes the anchors, flat, rotation or alpha, so their getters always give
	 * these defaults; Google Maps has a setter for each.
	 */
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private boolean draggable;
	private boolean visible = true;
	private boolean flat;
	private float rotation;
	private float infoWindowAnchorU = 0.5f;
	private float infoWindowAnchorV;
	private float alpha = 1.0f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** title */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	/** visible */
	public MarkerOptions a(boolean visible) {
		this.visible = visible;
		return this;
	}

	/** snippet */
	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** draggable */
	public MarkerOptions b(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** getSnippet */
	public String d() {
		return snippet;
	}

	/** getTitle */
	public String e() {
		return title;
	}

	/** getInfoWindowAnchorV */
	public float g() {
		return infoWindowAnchorV;
	}

	/** getAnchorU */
	public float h() {
		return anchorU;
	}

	/** getAnchorV */
	public float f() {
		return anchorV;
	}

	/** isVisible */
	public boolean i() {
		return visible;
	}

	/** isFlat */
	public boolean j() {
		return flat;
	}

	/** isDraggable */
	public boolean k() {
		return draggable;
	}

	/** getAlpha */
	public float l() {
		return alpha;
	}

	/** getRotation */
	public float m() {
		return rotation;
	}

	/** getInfoWindowAnchorU */
	public float o() {
		return infoWindowAnchorU;
	}
}
