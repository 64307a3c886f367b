/*
 * Passes each non-null location update to LocationProvider.handleLocation and only logs the
 * provider callbacks; a null location is logged and dropped.
 */
package com.welderel.money;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.welderel.utils.DebugLog;

class LocationUpdateListener implements LocationListener {
	final LocationProvider locator;

	LocationUpdateListener(LocationProvider locator) {
		this.locator = locator;
	}

	@Override
	public void onLocationChanged(Location loc) {
		if (loc == null) {
			DebugLog.logDebug(LocationProvider.tag, "Location is unknown");
		} else {
			// The debug check skips building the log string when debug logging is off.
			if (DebugLog.isDebugEnabled())
				DebugLog.logDebug(LocationProvider.tag,
						"Location updated, Lat: " + loc.getLatitude() + " Long: "
								+ loc.getLongitude());
			LocationProvider.handleLocation(locator, loc);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (DebugLog.isDebugEnabled())
			DebugLog.logDebug(LocationProvider.tag,
					"Location provider disabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (DebugLog.isDebugEnabled())
			DebugLog.logDebug(LocationProvider.tag,
					"Location provider enabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(LocationProvider.tag,
					"Location provider status changed: " + provider
							+ " status: " + status);
		}
	}
}
