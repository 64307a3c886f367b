/*
 * Requests a location from LocationProvider when no geocode task or no location listener is set,
 * checked under the provider lock; the request itself runs outside the lock.
 */
package com.welderel.money;

class LocationCheckTask implements Runnable {
	final LocationProvider locator;

	LocationCheckTask(LocationProvider locator) {
		this.locator = locator;
	}

	@Override
	public void run() {
		boolean request = false;
		synchronized (locator.lock) {
			if (locator.geocodeTask == null || locator.locationListener == null)
				request = true;
		}

		if (request)
			locator.requestLocation();
	}
}
