/*
 * Serializable row of the weather list: a type, one of the two constants, a name and an optional
 * country from the constructors. City code and search flag are set only through setters and start
 * as null and false.
 */
package com.welderel.ui.fragments.weather;

import java.io.Serializable;

public class WeatherForecastListItem implements Serializable
{
	public final static int TYPE_HEADLINE_ITEM = 0;
	public final static int TYPE_NAVIGATION_ITEM = 1;

	private int mType;
	private String mName;
	private boolean mSearch;
	private String mCountry;
	private String mCityCode;

	public WeatherForecastListItem(int type, String name)
	{
		mType = type;
		mName = name;
	}

	public WeatherForecastListItem(int type, String name, String country)
	{
		mType = type;
		mName = name;
		mCountry = country;
	}

	public String getCityCode()
	{
		return mCityCode;
	}

	public String getCountry()
	{
		return mCountry;
	}

	public String getName()
	{
		return mName;
	}

	public int getType()
	{
		return mType;
	}

	public boolean isSearch()
	{
		return mSearch;
	}

	public void setCityCode(String cityCode)
	{
		this.mCityCode = cityCode;
	}

	public void setCountry(String country)
	{
		this.mCountry = country;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public void setSearch(boolean search)
	{
		this.mSearch = search;
	}

	public void setType(int type)
	{
		this.mType = type;
	}
}
