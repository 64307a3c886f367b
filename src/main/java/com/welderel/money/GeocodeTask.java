/*
 * Resolves a Location to an Address through LocationProvider. On success it clears itself as the
 * pending geocode task under the provider lock, then delivers the address, removes listeners and
 * finishes; a null address changes nothing.
 */
package com.welderel.money;

import android.location.Address;
import android.location.Location;

class GeocodeTask implements Runnable {
	final LocationProvider locator;
	final Location location;

	GeocodeTask(LocationProvider locator, Location location) {
		this.locator = locator;
		this.location = location;
	}

	@Override
	public void run() {
		Address address = LocationProvider.geocode(locator, location);
		if (address != null) {
			synchronized (locator.lock) {
				// Clears the slot only if no newer task has taken it.
				if (locator.geocodeTask == this)
					locator.geocodeTask = null;
			}
			LocationProvider.notifyAddress(locator, address);
			locator.removeListeners();
			locator.finish();
		}
	}
}
