/*
 * Resolves the device's current street address on demand, through one shared instance. A request
 * is answered at once from the cached address if the last live fix is under five minutes old.
 * Otherwise the listener is queued, and GPS and network updates start along with a 20-second
 * timeout timer. The first fix that geocodes to an address is cached, stops updates and timer, and
 * answers every queued listener. If the timer fires first, updates stop and the system's stored
 * location is geocoded instead. Writes are guarded by mWriteLock, and the queue is a copy-on-write
 * list so it can be drained while iterated.
 */
package com.welderel.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.welderel.ApplicationContextHolder;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.Wlg;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class CurrentLocator {
    protected static final String TAG = CurrentLocator.class.getName();
    private static final long DEFAULT_UPDATE_MIN_TIME = 5000;
    /**
     * Minimum distance in meters between updates requested from each provider.
     */
    private static final float DEFAUL_UPDATE_MIN_DISTANCE = 500;
    private static final long DEFAULT_GET_LOCATION_TIMEOUT = 20000; // 20 seconds
    /**
     * Window after mLastSuccessUpdate during which requestCurrentAddress answers from the cache.
     */
    private static final long DEFAULT_CACHE_TIME = 300000; // 5 min

    private final Context mContext;
    /**
     * Set by registerLocationListener and cleared by removeLocationListener; it blocks a second
     * registration during an open lookup and tells the timeout whether a lookup is still open.
     */
    private boolean mIsLocationListenerRegistered = false;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
    /**
     * Null when no location was known or geocoding failed.
     */
    private Address mLastKnownAddress;
    /**
     * Set only from live fixes, so results of the stored-location fallback are never served from
     * the cache window. It stays 0 until then, so the first request always starts a lookup.
     */
    private long mLastSuccessUpdate = 0;
    private Timer mTimeoutTimer;
    private static CurrentLocator INSTANCE;

    private final Geocoder mGeocoder;

    /**
     * Guards the address, timestamp, registration flag and timer as they are written from the
     * location callback and the timer thread.
     */
    private Object mWriteLock = new Object();

    public static synchronized CurrentLocator getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new CurrentLocator();
        }
        return INSTANCE;
    }

    private CurrentLocator() {
        mContext = ApplicationContextHolder.get();
        mGeocoder = new Geocoder(mContext);
        // Seeds the address from the providers' stored locations so getLastKnownAddress can return
        // one before any request.
        updateLastKnownLocation();
    }

    /*
     * Updates the last known location to be the newest from system data. Returns true if the location changed.
     */
    private boolean updateLastKnownLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location newLocation = null;
        synchronized (mWriteLock) {
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            // get location if both are not null , get the newest
            if (networkLocation != null && gpsLocation != null) {
                // On equal times the GPS fix is chosen.
                newLocation = networkLocation.getTime() > gpsLocation.getTime() ? networkLocation : gpsLocation;

            } else if (networkLocation != null) {
                newLocation = networkLocation;

            } else if (gpsLocation != null) {
                newLocation = gpsLocation;

            }
            // is mLastKnownAddress != newLocation
            boolean isUpdated = false;
            // A null newLocation counts as the same, so with no stored location the old address is
            // kept. Unchanged coordinates skip a repeat geocoding call.
            if (!sameLocation(newLocation, mLastKnownAddress)) {
                // When geocoding fails or there is no network, getAddress returns null and the
                // previous address is replaced by null.
                mLastKnownAddress = getAddress(newLocation);
                isUpdated = true;
            }
            return isUpdated;
        }
    }

    /**
     * Compares the doubles exactly, so any coordinate difference counts as a change.
     */
    private boolean sameLocation(Location newLocation, Address address) {

        if (newLocation == null) {
            return true;
        }
        if (address == null) {
            return false;
        }
        return newLocation.getLatitude() == address.getLatitude() &&
                newLocation.getLongitude() == address.getLongitude();
    }

    /*
     * Returns the last known address
     */
    public Address getLastKnownAddress() {

        return mLastKnownAddress;
    }

    public void requestCurrentAddress(Listener listener) {

        long currTime = System.currentTimeMillis();
        // With a success at time T, a request at T + 120000 ms leaves 180000 ms, so the cached
        // address is returned. At T + 300000 ms or later the remainder clamps to 0 and a new
        // lookup starts.
        long remaininingLocationCacheTime = Math.max(DEFAULT_CACHE_TIME - (currTime - mLastSuccessUpdate), 0);

        if (remaininingLocationCacheTime != 0) {
            // Delivered synchronously on the caller's thread; the listener is not queued.
            listener.onAddress(mLastKnownAddress);
            return;
        }

        mListeners.add(listener);

        // Requests made during an open lookup only join the queue and are answered by the same fix
        // or timeout.
        if (!mIsLocationListenerRegistered) {
            registerLocationListener();
        }

    }

    /**
     * Returns the first geocoder match, or null when the location is null, the network is down,
     * nothing matches or the geocoder throws.
     */
    private Address getAddress(Location location) {
        if (location != null && NetworkUtils.isNetworkConnected(ApplicationContextHolder.get())) {
            try {
                List<Address> list = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    return list.get(0);
                }
            } catch (Exception e) {
                Wlg.i(TAG, "geocoding error", e);
            }
        }
        return null;
    }

    private void notifyListeners() {

        // Iterates a snapshot of the copy-on-write list, so removing each listener after calling
        // it is allowed. Listeners added during the loop are not in the snapshot and stay queued.
        for (Listener listener : mListeners) {
            listener.onAddress(mLastKnownAddress);
            mListeners.remove(listener);
        }
    }

    private void registerLocationListener() {
        synchronized (mWriteLock) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

            // Only enabled providers are asked; if none is enabled, no fix arrives and the timeout
            // is the only path that answers the queue.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DEFAULT_UPDATE_MIN_TIME, DEFAUL_UPDATE_MIN_DISTANCE, onLocationChange);
            }

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, DEFAULT_UPDATE_MIN_TIME, DEFAUL_UPDATE_MIN_DISTANCE, onLocationChange);
            }

            mIsLocationListenerRegistered = true;
            mTimeoutTimer = new Timer();
            // One-shot task that runs on the Timer's own thread after 20 seconds.
            mTimeoutTimer.schedule(new GetLastKnownLocation(), DEFAULT_GET_LOCATION_TIMEOUT);
        }

    }

    private void removeLocationListener() {
        synchronized (mWriteLock) {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // removeUpdates runs whichever providers were registered.
            locationManager.removeUpdates(onLocationChange);
            mIsLocationListenerRegistered = false;
            if (mTimeoutTimer != null) {
                mTimeoutTimer.cancel();
                mTimeoutTimer = null;
            }
        }
    }

    /**
     * Only live fixes go through here, so only they restart the cache window.
     */
    private void setLastKnownAddress(Address address) {
        synchronized (mWriteLock) {
            mLastKnownAddress = address;
            mLastSuccessUpdate = System.currentTimeMillis();
        }
    }

    private final LocationListener onLocationChange = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                Wlg.d(TAG, "Location is unknown");
                return;
            }
            Wlg.d(TAG, "Location updated, Lat: " + location.getLatitude() + " Long: " + location.getLongitude());
            // A fix that cannot be geocoded is ignored, and updates keep running until a later fix
            // succeeds or the timeout fires.
            Address address = getAddress(location);
            if (address != null) {
                setLastKnownAddress(address);
                // Cancels the timeout before notifying, so the timer does not answer this lookup a
                // second time.
                removeLocationListener();
                notifyListeners();
            }

        }

        @Override
        public void onProviderDisabled(String provider) {
            Wlg.d(TAG, "Location provider disabled: " + provider);

        }

        @Override
        public void onProviderEnabled(String provider) {
            Wlg.d(TAG, "Location provider enabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Wlg.d(TAG, "Location provider status changed: " + provider + " status: " + status);

        }
    };

    /**
     * Receives the resolved address, which is null when a timed-out lookup found none.
     */
    public interface Listener {

        /*
         * return the address of current location
         */
        public void onAddress(Address address);
    }

    private class GetLastKnownLocation extends TimerTask {

        public void run() {
            Wlg.d(TAG, "Timeout detected. Removing listeners.");
            // check if still listening if not do nothing
            if (mIsLocationListenerRegistered) {

                removeLocationListener();
                // Queued listeners are always answered, with the stored address or null.
                // try to get last know location
                updateLastKnownLocation();

                notifyListeners();
            }

        }
    }

    /**
     * returns meters, or Float.MAX_VALUE if any coordinate is -1
     */
    public static float distanceBetween(double lat1, double lon1, double lat2, double lon2) {
        if (lat1 == -1 || lon1 == -1 || lat2 == -1 || lon2 == -1) {
            return Float.MAX_VALUE;
        }
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters to results[0]; with a one-element
        // array no bearings are returned.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

}
