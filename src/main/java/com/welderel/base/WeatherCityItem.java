/*
 * Serializable value holder for a weather city entry: name, country, city code, an int type and
 * delete and search flags. The type is meant to be one of the two TYPE constants, though nothing
 * here checks it. The two-argument constructor leaves country null; city code stays null and both
 * flags false until their setters are called.
 */
package com.welderel.base;

import java.io.Serializable;

public class WeatherCityItem implements Serializable {
	/**
	 * Fixed so serialized instances remain readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 3455315136937749463L;
	public static final int TYPE_HEADLINE_ITEM = 0;
	public static final int TYPE_NAVIGATION_ITEM = 1;

	private String mName;
	private String mCountry;
	private String mCityCode;
	private int mType;
	private boolean mDelete;
	private boolean mSearch;
	
	public WeatherCityItem(int type, String name, String country) {
		mType = type;
		mName = name;
		mCountry = country;
	}
	
	public WeatherCityItem(int type, String name) {
		mType = type;
		mName = name;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getName() {
		return mName;
	}

	public int getType() {
		return mType;
	}

	public boolean isDelete() {
		return mDelete;
	}

	public boolean isSearch() {
		return mSearch;
	}

	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public void setCountry(String country) {
		mCountry = country;
	}

	public void setDelete(boolean delete) {
		mDelete = delete;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setSearch(boolean search) {
		mSearch = search;
	}

	public void setmType(int type) {
		mType = type;
	}
}
