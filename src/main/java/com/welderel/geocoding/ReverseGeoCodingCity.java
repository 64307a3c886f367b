/*
 * Plain holder for one city from a reverse-geocoding reply, filled attribute by attribute through
 * its setters by ReverseGeoCodingCityBinding and read by listeners. It is Serializable so the
 * manager can keep it in the cache.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.XmlEntity;

import java.io.Serializable;

public class ReverseGeoCodingCity implements XmlEntity, Serializable
{
	/**
	 * A fixed serial version lets cached copies be read back only while the serialized fields stay
	 * compatible with it.
	 */
	private static final long serialVersionUID = 2349083128069991541L;
	
	private String cityId;
	private String cityName;
	private String countryCode;
	/**
	 * Boxed types let a missing attribute stay null instead of defaulting to zero.
	 */
	private Integer destOffset;
	private Double latitude;
	private Double longitude;
	private Integer mobileSupport;
	private String stateCode;
	private Integer timeOffset;
	private String timeZone;
	private String weatherCode;
	
	public final String getCityId()
	{
		return cityId;
	}
	public final String getCityName()
	{
		return cityName;
	}
	public final String getCountryCode()
	{
		return countryCode;
	}
	/**
	 * Unlike the other accessors, the destOffset and timeOffset getters and setters are not final
	 * and can be overridden.
	 */
	public Integer getDestOffset()
	{
		return destOffset;
	}
	public final Double getLatitude()
	{
		return latitude;
	}
	public final Double getLongitude()
	{
		return longitude;
	}
	public final Integer getMobileSupport()
	{
		return mobileSupport;
	}
	public final String getStateCode()
	{
		return stateCode;
	}
	public Integer getTimeOffset()
	{
		return timeOffset;
	}
	public final String getTimeZone()
	{
		return timeZone;
	}
	public final String getWeatherCode()
	{
		return weatherCode;
	}
	/**
	 * ReverseGeoCodingCityBinding names these setters as strings through PropertySetter, so
	 * renaming one breaks parsing of its attribute without a compile error.
	 */
	public final void setCityId(String cityId)
	{
		this.cityId = cityId;
	}
	public final void setCityName(String cityName)
	{
		this.cityName = cityName;
	}
	public final void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}
	public void setDestOffset(Integer destOffset)
	{
		this.destOffset = destOffset;
	}
	public final void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}
	public final void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}
	public final void setMobileSupport(Integer mobileSupport)
	{
		this.mobileSupport = mobileSupport;
	}
	public final void setStateCode(String stateCode)
	{
		this.stateCode = stateCode;
	}
	public void setTimeOffset(Integer timeOffset)
	{
		this.timeOffset = timeOffset;
	}
	public final void setTimeZone(String timeZone)
	{
		this.timeZone = timeZone;
	}
	public final void setWeatherCode(String weatherCode)
	{
		this.weatherCode = weatherCode;
	}
}
