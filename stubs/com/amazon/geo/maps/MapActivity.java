package com.amazon.geo.maps;

import android.app.Activity;

/**
 * Stand-in for Amazon Maps (com.amazon.geo.maps) MapActivity: the activity base a MapView needs.
 */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
