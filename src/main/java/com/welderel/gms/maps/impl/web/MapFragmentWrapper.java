/*
 * Adapts the web map fragment to MapHolder by forwarding each call to a MapFragmentDelegate built
 * by one of two static factories. getFragment and getWebFragment return the same fragment object,
 * the first typed as a support-library Fragment for MapHolder callers.
 */
package com.welderel.gms.maps.impl.web;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMapOptions;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapHolder;

public class MapFragmentWrapper implements MapHolder {

	private MapFragmentDelegate delegate;

	private MapFragmentWrapper() {
	}

	public static MapFragmentWrapper fromOptions(GoogleMapOptions options) {
		MapFragmentWrapper wrapper = new MapFragmentWrapper();
		wrapper.delegate = MapFragmentDelegate.fromOptions(options);
		return wrapper;
	}

	/**
	 * A null fragment is replaced by a new default fragment inside the delegate.
	 */
	public static MapFragmentWrapper fromFragment(SupportWebMapFragment fragment) {
		MapFragmentWrapper wrapper = new MapFragmentWrapper();
		wrapper.delegate = MapFragmentDelegate.fromFragment(fragment);
		return wrapper;
	}

	@Override
	public Fragment getFragment() {
		return getWebFragment();
	}
	
	@Override
	public MapDelegate getMap() {
		// Returns whatever controller the fragment holds at the time of the call.
		return delegate.getMap();
	}
	
	public SupportWebMapFragment getWebFragment() {
		return delegate.getFragment();
	}
}
