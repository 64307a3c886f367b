package com.welderel.utils.amazon;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galletix.utils.LazyValue;

/**
 * Process-wide singleton. Each detection result is computed at most once and kept in cache.
 */
public final class AmazonDevice
{
	private static final LazyValue<AmazonDevice, RuntimeException> factory = new AmazonDeviceFactory();

	private final AmazonDeviceCache cache = new AmazonDeviceCache(this);

	AmazonDevice()
	{
	}

	public static AmazonDevice getInstance()
	{
		return factory.getInstance();
	}

	/**
	 * Is this device a Kindle Fire
	 * 
	 * @return true if it is a Kindle Fire, false otherwise;
	 */
	private boolean isKindleFire()
	{
		// Kindle means the manufacturer is exactly "Amazon" and the model is "Kindle Fire" or
		// starts with "KF".
		return Build.MANUFACTURER.equals("Amazon")
				&& (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
	}

	/**
	 * Check if the Amazon Maps SDK installed on the device
	 * 
	 * @return true if Maps SDK exists, otherwise false
	 */
	private boolean checkMapsSdk(final Context context)
	{
		boolean amazonSdkInstalled;

		try
		{
			// This only probes whether the class can be loaded. Any Exception counts as the SDK
			// being absent.
			Class.forName("com.amazon.geo.maps.MapView");
			amazonSdkInstalled = true;
		}
		catch (Exception e)
		{
			amazonSdkInstalled = false;
		}

		return amazonSdkInstalled;
	}

	private Class<?> findMapActivity(final Context context)
	{
		Class<?> clazz;

		try
		{
			clazz = Class.forName("com.welderel.maps.amazon.KindleMapActivity");
		}
		catch (Exception e)
		{
			clazz = null;
		}

		return clazz;
	}

	/**
	 * Is this device a Kindle Fire
	 * 
	 * @return true if it is a Kindle Fire, false otherwise;
	 */
	public boolean isKindle(final Context context)
	{
		// The context is not used; this gives the same result as isKindle().
		return isKindle();
	}

	/**
	 * Is this device a Kindle Fire
	 * 
	 * @return true if it is a Kindle Fire, false otherwise;
	 */
	public boolean isKindle()
	{
		// Double-checked locking. The volatile field is read outside the lock, then re-read inside
		// it so only one thread computes the value.
		Boolean kindle = cache.kindle;
		if (kindle == null)
		{
			synchronized (cache)
			{
				kindle = cache.kindle;
				if (kindle == null)
				{
					cache.kindle = kindle = isKindleFire() ? Boolean.TRUE : Boolean.FALSE;
				}
			}
		}
		return kindle.booleanValue();
	}

	/**
	 * Is the Amazon Maps API available
	 * 
	 * @return true if yes, false otherwise;
	 */
	public boolean hasMapsSdk(final Context context)
	{
		Boolean mapsSdk = cache.mapsSdk;
		if (mapsSdk == null)
		{
			synchronized (cache)
			{
				mapsSdk = cache.mapsSdk;
				if (mapsSdk == null)
				{
					cache.mapsSdk = mapsSdk = checkMapsSdk(context) ? Boolean.TRUE : Boolean.FALSE;
				}
			}
		}
		return mapsSdk.booleanValue();
	}

	/**
	 * get the intent for map of this platform
	 * 
	 * @return an Intent object for the Map Activity. Returns null if not applicable.
	 */
	public Intent getMapIntent(final Context context)
	{
		final Class<?> clazz = getMapActivity(context);
		// Null when the Maps SDK or the map activity class is unavailable.
		return clazz == null ? null : new Intent(context, clazz);
	}

	/**
	 * get the map activity class of this platform
	 * 
	 * @return the Map Activity class.
	 */
	public Class<?> getMapActivity(final Context context)
	{
		Class<?> mapActivity = cache.mapActivity;

		// The lookup runs only when the Maps SDK is present. A null result is stored as null, so
		// the lookup repeats on later calls.
		if (mapActivity == null && hasMapsSdk(context))
		{
			synchronized (cache)
			{
				mapActivity = cache.mapActivity;
				if (mapActivity == null)
				{
					cache.mapActivity = mapActivity = findMapActivity(context);
				}
			}
		}

		return mapActivity;
	}
}
