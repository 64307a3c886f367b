package com.galletix.utils;

/**
 * A country: its name in the app's locale and its ISO code. Lists show the name.
 */
public class CountryInfo
{
	private final String name;
	private final String code;

	public CountryInfo(String name, String code)
	{
		this.name = name;
		this.code = code;
	}

	public String getName()
	{
		return name;
	}

	public String getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
