/*
 * One entry of a reverse-geocoding reply: the matched city and its distance attribute, set during
 * parsing by the city and response bindings.
 */
package com.welderel.geocoding;

import com.welderel.utils.xml.parser.XmlEntity;

public class ReverseGeoCodingData implements XmlEntity
{
	private ReverseGeoCodingCity city;
	private Long distance;
	
	public ReverseGeoCodingCity getCity()
	{
		return city;
	}
	
	public Long getDistance()
	{
		return distance;
	}
	
	public void setCity(ReverseGeoCodingCity city)
	{
		this.city = city;
	}
	
	public void setDistance(Long distance)
	{
		this.distance = distance;
	}
	
	
}
