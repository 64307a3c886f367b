/*
 * Contract for reading display metrics from an Activity into a DisplayInfo.
 */
package com.welderel.utils.display;

import android.app.Activity;

public interface DisplayStrategy {
	
	DisplayInfo getDisplayInfo(Activity a);
	
}
