/*
 * Runs when waiting for a location times out: it removes the provider's listeners, then finishes
 * if a new location request succeeds or if no location listener remains after removal.
 */
package com.welderel.money;

import com.welderel.utils.DebugLog;

import java.util.TimerTask;

class LocationTimeoutTask extends TimerTask {
	final LocationProvider locator;

	LocationTimeoutTask(LocationProvider locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		DebugLog.logDebug(LocationProvider.tag, "Timeout detected. Removing listeners.");
		locator.removeListeners();
		boolean returnNulls = locator.locationListener == null;
		if (locator.requestLocation() || returnNulls)
			locator.finish();
	}
}
