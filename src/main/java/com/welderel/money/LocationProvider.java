/*
 * Provides a single shared locator. requestAddress registers a callback and starts a request: the
 * newest last-known fix is geocoded at once, a 30-second timer starts, and updates from the
 * network and GPS providers arrive on the main looper. Each fix goes through handleLocation, which
 * stores it and queues a GeocodeTask on one low-priority worker thread. notifyAddress records a
 * non-null address and calls a copy of the callbacks outside the lock. finish cancels the timer
 * and sends null when nothing was delivered. The callbacks, timer and delivered flag are shared
 * across threads under lock.
 */
package com.welderel.money;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.welderel.AppContext;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared device locator. Callbacks get the address of the device location: a location fix is
 * geocoded on a background thread, and a request that ends without an address hands them null.
 */
public class LocationProvider {

	static final String tag = LocationProvider.class.getSimpleName();

	/**
	 * 30 * 1000 ms, which is 30 seconds.
	 */
	private static final long TIMEOUT = 30 * 1000L;

	private static LocationProvider instance;

	final Object lock = new Object();
	GeocodeTask geocodeTask;
	LocationUpdateListener locationListener;

	private final List<AddressCallback> callbacks = new ArrayList<AddressCallback>();
	/**
	 * A single thread, so check and geocode tasks run one at a time in the order they are
	 * submitted.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(
			new PriorityThreadFactory("LocationProvider", Thread.MIN_PRIORITY));
	private Timer timer;
	/**
	 * Set once a non-null address reaches the callbacks, and reset by finish for the next request.
	 */
	private boolean delivered;
	/**
	 * Volatile so the getters can read these without taking the lock.
	 */
	private volatile Address lastAddress;
	private volatile Location lastLocation;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized LocationProvider getInstance() {
		if (instance == null) {
			instance = new LocationProvider();
		}
		return instance;
	}

	private static LocationManager getLocationManager() {
		return (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Prefers the last fix passed to handleLocation. With neither that nor a last-known fix, it
	 * returns an invalid point at 0, 0.
	 */
	public LocationPoint getCurrentLocation() {
		Location location = lastLocation;
		if (location == null) {
			location = lastKnownLocation();
		}
		return LocationPoint.fromLocation(location);
	}

	public Address getLastKnownAddress() {
		return lastAddress;
	}

	public void addCallback(AddressCallback callback) {
		synchronized (lock) {
			// A callback registered twice is kept once, so it is called once per delivery.
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
		// Unlike requestAddress, this starts no listening; it only queues a LocationCheckTask on
		// the worker.
		executor.execute(new LocationCheckTask(this));
	}

	/**
	 * Registers the callback and asks for a fresh address.
	 */
	public void requestAddress(AddressCallback callback) {
		synchronized (lock) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
		requestLocation();
	}

	public static void removeCallback(AddressCallback callback) {
		LocationProvider provider = getInstance();
		synchronized (provider.lock) {
			provider.callbacks.remove(callback);
		}
	}

	private Location lastKnownLocation() {
		Location best = null;
		try {
			LocationManager lm = getLocationManager();
			// Only enabled providers are checked, and the fix with the latest getTime wins; for
			// example, a network fix at 1000 beats a GPS fix at 900.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			DebugLog.logWarning(tag, "no location permission");
		}
		return best;
	}

	/**
	 * Starts listening to the enabled providers, with a timeout, and hands on the last known
	 * location. Returns true when there is nothing to wait for: a request is already running or
	 * no provider could be listened to.
	 */
	boolean requestLocation() {
		Location last = lastKnownLocation();
		if (last != null) {
			handleLocation(this, last);
		}
		synchronized (lock) {
			// A running timer marks a request in progress, so a second call only geocodes the
			// last-known fix again.
			if (timer != null) {
				return true;
			}
			timer = new Timer("LocationTimeout", true);
			timer.schedule(new LocationTimeoutTask(this), TIMEOUT);
			LocationUpdateListener listener = new LocationUpdateListener(this);
			boolean registered = false;
			try {
				LocationManager lm = getLocationManager();
				for (String provider : lm.getProviders(true)) {
					if (LocationManager.NETWORK_PROVIDER.equals(provider) || LocationManager.GPS_PROVIDER.equals(provider)) {
						// Minimum time and distance of 0 ask for every update.
						lm.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
						registered = true;
					}
				}
			} catch (SecurityException e) {
				DebugLog.logWarning(tag, "no location permission");
			}
			// The timer stays scheduled even when no provider could be registered.
			locationListener = registered ? listener : null;
			return !registered;
		}
	}

	void removeListeners() {
		LocationUpdateListener listener = locationListener;
		if (listener != null) {
			getLocationManager().removeUpdates(listener);
		}
	}

	/**
	 * Ends the request. Callbacks get null when no address came and none is being geocoded.
	 */
	void finish() {
		boolean notifyNull;
		synchronized (lock) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			locationListener = null;
			// With no address delivered and no geocode task set, the callbacks get null.
			notifyNull = !delivered && geocodeTask == null;
			delivered = false;
		}
		if (notifyNull) {
			// Called outside the lock, like the other callback deliveries.
			notifyAddress(this, null);
		}
	}

	static void handleLocation(LocationProvider locator, Location location) {
		locator.lastLocation = location;
		GeocodeTask task = new GeocodeTask(locator, location);
		synchronized (locator.lock) {
			// Set under the lock before the task is queued, so a finish that follows sees a
			// geocode as pending.
			locator.geocodeTask = task;
		}
		locator.executor.execute(task);
	}

	static Address geocode(LocationProvider locator, Location location) {
		try {
			List<Address> addresses = new Geocoder(AppContext.getContext()).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			// Asks for at most one address; a null or empty result gives null.
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (Exception e) {
			DebugLog.logWarning(tag, "geocoding failed: " + e.getMessage());
			return null;
		}
	}

	static void notifyAddress(LocationProvider locator, Address address) {
		List<AddressCallback> targets;
		synchronized (locator.lock) {
			// A null address neither overwrites lastAddress nor counts as delivered.
			if (address != null) {
				locator.lastAddress = address;
				locator.delivered = true;
			}
			// Copied so callbacks run outside the lock and can add or remove callbacks without
			// disturbing this loop.
			targets = new ArrayList<AddressCallback>(locator.callbacks);
		}
		for (AddressCallback callback : targets) {
			callback.onAddressResolved(address);
		}
	}
}
