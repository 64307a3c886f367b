/*
 * Fills a DisplayInfo by copying seven DisplayMetrics fields of the activity's default display.
 */
package com.welderel.utils.display;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the values from the activity's default display.
 */
public class ModernDisplay implements DisplayStrategy {

	@Override
	public DisplayInfo getDisplayInfo(Activity a) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics writes into dm in place, so the values describe the display at the time of
		// this call.
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new DisplayInfo(dm.density, dm.densityDpi, dm.heightPixels, dm.scaledDensity, dm.widthPixels, dm.xdpi, dm.ydpi);
	}
}
