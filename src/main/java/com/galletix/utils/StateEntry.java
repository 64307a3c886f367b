package com.galletix.utils;

/**
 * One state or province of raw/states: its country code, name and code. Lists show the name.
 */
public class StateEntry
{
	private final String country;
	private final String name;
	private final String code;

	public StateEntry(String country, String name, String code)
	{
		this.country = country;
		this.name = name;
		this.code = code;
	}

	public String getCountry()
	{
		return country;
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
