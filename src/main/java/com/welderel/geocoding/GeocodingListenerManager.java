/*
 * Shares one current city among weakly held listeners. subscribe registers a listener and reloads
 * the city from the cache. When no city is cached and no fresh lookup is pending, it asks
 * LocationProvider for an address. onAddressResolved turns that address into a reverse-geocode
 * request whose CityCallback ends in updateCity. updateCity clears checkPending, caches a non-null
 * city for five minutes, and passes the result, even null, to every live listener.
 */
package com.welderel.geocoding;

import android.content.Context;
import android.location.Address;

import com.galletix.request.ReverseGeocodeService;
import com.welderel.SettingsManager;
import com.welderel.money.AddressCallback;
import com.welderel.money.LocationProvider;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GeocodingListenerManager implements AddressCallback
{
	private static String CACHE_KEY = "CURRENT_CITY_CACHE_KEY";
	
	static final String TAG = GeocodingListenerManager.class.getName();
	
	/**
	 * Held softly, so a collected manager is rebuilt by getInstance with its city reloaded from
	 * the cache but with no listeners.
	 */
	private static volatile SoftReference<GeocodingListenerManager> instance = null;
	/**
	 * 5 × 60 × 1000 = 300000 ms, the lifetime given to a saved city.
	 */
	private long cacheDuration = 5 * 60 * 1000;
	private ReverseGeocodeService requester;
	private WeakReference<Context> contextRef;
	private List<WeakReference<LocationResolvedListener>> listeners;
	private ReverseGeoCodingCity currentCity; 
	/**
	 * Set when subscribe starts a lookup and cleared by updateCity; it blocks a second lookup
	 * unless the staleness test in subscribe passes.
	 */
	private boolean checkPending;
	private Date lastCheckTime;

	private GeocodingListenerManager(Context context)
	{
		this.requester = new ReverseGeocodeService();
		this.listeners = new ArrayList<WeakReference<LocationResolvedListener>>();
		this.contextRef = new WeakReference<Context>(context);
		this.checkPending = false;
		loadCache();
	}
	
	public static GeocodingListenerManager getInstance(Context context)
	{
		Context appContext = context.getApplicationContext();
		if(appContext == null)
		{
			throw new IllegalStateException("Application context is null");
		}
		
		GeocodingListenerManager ins = null;
		// Double-checked: the outer test skips the lock when a live instance exists, and the inner
		// one stops two threads from each building a manager.
		if (instance == null || (ins = instance.get()) == null)
		{
			synchronized (GeocodingListenerManager.class)
			{
				if (instance == null || (ins = instance.get()) == null)
				{
					ins = new GeocodingListenerManager(appContext);
					instance = new SoftReference<GeocodingListenerManager>(ins);
				}
			}
		}
		
		return ins;
	}

	private void requestCity(double latitude, double longitude)
	{
		requester.reverseGeocode(contextRef.get(), latitude, longitude, 1, new CityCallback(this));
	}

	/*package*/ void updateCity(ReverseGeoCodingCity city)
	{
		synchronized (this)
		{
			this.checkPending = false;
			
			// A null city keeps the previous city and cache entry, yet listeners still receive
			// null.
			if (city != null)
			{
				currentCity = city;
				saveCache();
			}
			
			for (WeakReference<LocationResolvedListener> weakListener : listeners)
			{
				LocationResolvedListener listener = weakListener.get();
				if (listener != null)
				{
					listener.onCityReady(city);
				}
			}
		}
		
	}

	private void loadCache()
	{
		currentCity = (ReverseGeoCodingCity) Cache.getInstance().getObject(CACHE_KEY);
	}
	
	private void saveCache()
	{
		if (currentCity != null)
		{
			Cache.getInstance().putObject(CACHE_KEY, currentCity, cacheDuration);
		}
	}
	
	public synchronized ReverseGeoCodingCity getCurrentCity()
	{
		return currentCity;
	}
	
	@Override
	public void onAddressResolved(Address address)
	{
		DebugLog.logDebug(TAG, "get coordinates from GPS");
		LocationProvider.removeCallback(this);
		if(address != null)
		{
			requestCity(address.getLatitude(), address.getLongitude());
		}
		else
		{
			updateCity(null);
		}
	}
	
	
	
	public void removeListener(LocationResolvedListener listener)
	{
		synchronized (this)
		{
			// Walks backwards so remove(i) does not shift unvisited entries; it matches by
			// identity and also prunes collected listeners.
			for (int i=listeners.size() - 1; i>-1; --i)
			{
				LocationResolvedListener weakListener = listeners.get(i).get();
				if(weakListener == null || listener == weakListener)
				{
					listeners.remove(i);
				}
			}			
		}
	}
	
	public synchronized ReverseGeoCodingCity subscribe(LocationResolvedListener listener)
	{
		if (listener != null)
		{
			// Removing first keeps a repeat subscriber from being held twice.
			removeListener(listener);	
			listeners.add(new WeakReference<LocationResolvedListener>(listener));
			loadCache();
			
			// Example: lastCheckTime 100000 ms and a last poll at 200000 ms give 100000 < 140000,
			// so a pending check counts as stale and a new lookup may start.
			Date lastUpdateDate = new Date(SettingsManager.getInstance(contextRef.get()).getLastSuccessfulPolling());
			
			//skip unless no check is pending or the last check is over a minute older than the last update
			if (!checkPending || (lastCheckTime != null && lastCheckTime.getTime() < lastUpdateDate.getTime() - 60 * 1000))
			{
				lastCheckTime = lastUpdateDate;
				
				if (currentCity == null)
				{
					checkPending = true;
					DebugLog.logDebug(TAG, "Not in cache start new check");
					LocationProvider.getInstance().requestAddress(this);
				}
				else
				{
					DebugLog.logDebug(TAG, "Return last valid current location");
				}
			}
		}
		
		// May be null; a lookup started here reports later through onCityReady.
		return currentCity;
	}
	
	
}
