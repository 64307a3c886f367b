package com.welderel.push;

import android.content.Context;
import android.os.Build;

import com.galletix.utils.AppConstants;

/**
 * The Class PushHandlerRegistry.
 */
public final class PushHandlerRegistry
{

	/** The c2dm handler. */
	private C2dmHandler c2dmHandler;

	/** The active handler. */
	private PushHandler activeHandler;
	
	/** The adm handler. */
	private AdmPushHandler admHandler;

	/** The instance. */
	private static final PushHandlerRegistry instance = new PushHandlerRegistry();

	/** The initialized. */
	private volatile boolean initialized = false;
	
	/**
	 * Instantiates a new push handler registry.
	 */
	private PushHandlerRegistry()
	{
	}
	
	/**
	 * Gets the single instance of PushHandlerRegistry.
	 * 
	 * @return single instance of PushHandlerRegistry
	 */
	public static PushHandlerRegistry getInstance()
	{
		return instance;
	}

	/**
	 * Gets the c2 dm handler.
	 * 
	 * @param context the context
	 * @return the c2 dm handler
	 */
	public PushHandler getC2dmHandler(Context context)
	{
		// Created on first use and cached for later calls.
		C2dmHandler handler = c2dmHandler;
		if (handler == null)
		{
			handler = C2dmHelper.createC2dmHandler(context);
			c2dmHandler = handler;
		}
		return handler;
	}

	/**
	 * Gets the push handler.
	 * 
	 * @param context the context
	 * @param forceRefresh the force refresh
	 * @return the push handler
	 */
	public PushHandler getPushHandler(Context context, boolean forceRefresh)
	{
		PushHandler result = activeHandler;

		// Lock-free fast path once initialized with a non-null handler. If the probe found
		// nothing, later calls take the lock but, without forceRefresh, only reread activeHandler
		// and do not probe again.
		if (forceRefresh || !initialized || result == null)
		{
			// initialize the push service handler when needed
			synchronized (this)
			{
				if (forceRefresh || !initialized)
				{
					result = null;
					// On Amazon devices ADM is preferred and C2DM is the fallback; elsewhere the
					// order is reversed. If neither is available, activeHandler stays null.
					if ("Amazon".equals(Build.MANUFACTURER))
					{
						if (AdmPushHelper.isAdmAvailable(context))
						{
							result = getAdmHandler(context);
						}
						else if (C2dmHelper.isServiceAvailable(context))
						{
							result = getC2dmHandler(context);
						}
					}
					else
					{
						if (C2dmHelper.isServiceAvailable(context))
						{
							result = getC2dmHandler(context);
						}
						else if (AdmPushHelper.isAdmAvailable(context))
						{
							result = getAdmHandler(context);
						}
					}
					activeHandler = result;
					// From here on, calls skip probing until forceRefresh is passed.
					initialized = true;
				}
				else
				{
					result = activeHandler;
				}
			}
		}

		return result;
	}

	/**
	 * Gets the key for type.
	 * 
	 * @param handlerType the handler type
	 * @return the key for type
	 */
	public String getKeyForType(int handlerType)
	{
		String result = null;
		// 1 maps to Amazon, 2 to BlackBerry, and anything else, including 0, to GCM. These match
		// the handler notification ids: ADM 1, C2DM 0, or 2 under the wrapper.
		switch (handlerType)
		{
			case 1:
				result = AppConstants.getAmazonPushType();
				break;
			case 2:
				result = AppConstants.getBlackberryPushType();
				break;
			default:
				result = AppConstants.getGcmPushType();
				break;
		}

		return result;
	}

	public PushHandler getAdmHandler(Context context)
	{
		AdmPushHandler handler = admHandler;
		if (handler == null)
		{
			handler = AdmPushHelper.createAdmHandler(context);
			admHandler = handler;
		}
		return handler;
	}

	/**
	 * Only type 0 can be enabled; every other type reports false.
	 */
	public boolean isFeatureEnabled(int type)
	{
		boolean enabled = false;
		switch (type)
		{
			case 0:
				enabled = AppConstants.isPushEnabled();
				break;
		}
		return enabled;
	}
	
	/**
	 * Only type 2 has an optional key; every other type gets null.
	 */
	public String getOptionalKey(int handlerType)
	{
		String result = null;
		switch (handlerType)
		{
			case 2:
				result = AppConstants.getOptionalPushKey();
				break;
		}

		return result;
	}
}
