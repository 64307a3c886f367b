package com.galletix.utils;

/**
 * Host names of the app's own services (auth, social, sync) and of its web domain, taken from the
 * selected server entry.
 */
public final class ServiceNames
{
	private static final ServiceNames instance = new ServiceNames();

	public static ServiceNames getInstance()
	{
		return instance;
	}

	public String getDomain()
	{
		return AppConfigBase.getCurrentEnvironment().getHost();
	}

	public String getAuthServiceName()
	{
		return AppConfigBase.getCurrentEnvironment().getApiHost();
	}

	public String getSocialServiceName()
	{
		return AppConfigBase.getCurrentEnvironment().getApiHost();
	}

	public String getSyncServiceName()
	{
		return AppConfigBase.getCurrentEnvironment().getApiHost();
	}

	private ServiceNames()
	{
	}
}
