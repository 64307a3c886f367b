package com.welderel.utils.display;

import android.app.Activity;

/**
 * The activity is ignored. Every call returns the same fixed values.
 */
public class LegacyDisplay implements DisplayStrategy {

	// Fixed display values used on API level 3 and below.
	@Override
	public DisplayInfo getDisplayInfo(Activity a) {
		return new DisplayInfo(1.0f, 160, 480, 1.0f, 320, 240f, 240f);
	}
}
