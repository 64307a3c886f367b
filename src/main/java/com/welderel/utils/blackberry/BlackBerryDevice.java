package com.welderel.utils.blackberry;

import android.content.Context;

import com.galletix.utils.AppConstants;
import com.galletix.utils.LazyValue;
import com.welderel.R;
import com.welderel.utils.StringUtils;

/**
 * Process-wide singleton. The platform check is computed once and cached.
 */
public final class BlackBerryDevice
{
	private static final LazyValue<BlackBerryDevice, RuntimeException> factory = new BlackBerryDeviceFactory();

	private final BlackBerryDeviceCache cache = new BlackBerryDeviceCache(this);

	BlackBerryDevice()
	{
	}

	public static BlackBerryDevice getInstance()
	{
		return factory.getInstance();
	}

	/**
	 * Is this platform BlackBerry Tablet OS
	 * 
	 * @return true if BB Tablet OS, false otherwise.
	 */
	private boolean isQnx()
	{
		boolean blackBerry;

		try
		{
			// Detected by the os.name system property equal to "qnx". A null property gives false,
			// and a failure reading it counts as not BlackBerry.
			blackBerry = "qnx".equals(System.getProperty("os.name"));
		}
		catch (Exception e)
		{
			blackBerry = false;
		}

		return blackBerry;
	}

	/**
	 * Is this platform BlackBerry Tablet OS
	 * 
	 * @return true if BB Tablet OS, false otherwise.
	 */
	public boolean isBlackBerry(final Context context)
	{
		// The context is not used; this gives the same result as isBlackBerry().
		return isBlackBerry();
	}

	/**
	 * get the Appworld application ID
	 * 
	 * @param context
	 * @return Appworld app ID
	 */
	public String getAppWorldId(final Context context)
	{
		return context.getString(R.string.blackberry_appworld_application_id);
	}

	/**
	 * Is this a BlackBerry device
	 * 
	 * @return true if BlackBerry device, false otherwise;
	 */
	public boolean isBlackBerry()
	{
		// Double-checked locking on cache, the same scheme as in AmazonDevice.
		Boolean blackBerry = cache.blackBerry;
		if (blackBerry == null)
		{
			synchronized (cache)
			{
				blackBerry = cache.blackBerry;
				if (blackBerry == null)
				{
					cache.blackBerry = blackBerry = isQnx() ? Boolean.TRUE : Boolean.FALSE;
				}
			}
		}
		return blackBerry.booleanValue();
	}

	/**
	 * Is push enabled. requires the device to be a BlackBerry device and a PUSH_KEY to be set.
	 * 
	 * @return true is push enabled, false otherwise;
	 */
	public boolean hasPushKey(final Context context)
	{
		// Both conditions are required: a BlackBerry platform and a non-null optional push key.
		return isBlackBerry(context) && AppConstants.getOptionalPushKey() != null;
	}

	/**
	 * Is an Appworld application ID configured.
	 * 
	 * @return true if the Appworld app ID is not empty, false otherwise;
	 */
	public boolean hasAppWorldId(final Context context)
	{
		// The ID comes from a string resource, and an empty value means none is configured.
		return !StringUtils.isEmpty(getAppWorldId(context));
	}
}
