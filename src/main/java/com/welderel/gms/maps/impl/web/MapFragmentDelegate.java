/*
 * Wraps one SupportWebMapFragment, either built new (with or without GoogleMapOptions) or taken as
 * given, and exposes that fragment and its controller as the map. Only the factories create
 * instances, so the fragment field is always set.
 */
package com.welderel.gms.maps.impl.web;

import com.google.android.gms.maps.GoogleMapOptions;
import com.welderel.gms.maps.MapDelegate;

class MapFragmentDelegate {

	private SupportWebMapFragment fragment;

	private MapFragmentDelegate() {}
	
	public static MapFragmentDelegate fromOptions(GoogleMapOptions options) {
		MapFragmentDelegate wrapper = new MapFragmentDelegate();
		// A null options value falls back to the plain default fragment.
		wrapper.fragment = (options == null) ? SupportWebMapFragment.newInstance() : SupportWebMapFragment.newInstanceWithOptions(options);
		return wrapper;
	}

	public static MapFragmentDelegate fromFragment(SupportWebMapFragment fragment) {
		MapFragmentDelegate wrapper = new MapFragmentDelegate();
		wrapper.fragment = (fragment == null) ? SupportWebMapFragment.newInstance() : fragment;
		return wrapper;
	}

	public SupportWebMapFragment getFragment() {
		return fragment;
	}

	/**
	 * The controller comes from the fragment on every call and is not cached here.
	 */
	public MapDelegate getMap() {
		return fragment.getController();
	}
}
