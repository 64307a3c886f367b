/*
 * Chooses a display strategy from the API level: level 3 or below gets LegacyDisplay's fixed
 * values, and any newer level gets ModernDisplay.
 */
package com.welderel.utils.display;

import android.app.Activity;
import android.os.Build;

public class DisplayFactory {

	public static DisplayInfo getDisplayInfo(Activity a) {
		
		int apiVersion = Integer.parseInt(Build.VERSION.SDK);
		
		DisplayStrategy strategy = apiVersion <= 3 ?
				new LegacyDisplay() :
				new ModernDisplay();
				
		return strategy.getDisplayInfo(a);
	}
}
