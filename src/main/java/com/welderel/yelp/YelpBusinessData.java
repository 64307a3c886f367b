/*
 * Plain holder of one business's fields, all kept as strings so no value is converted or checked.
 * Every field has a setter, but only address1, name and avgRating can be read back.
 */
package com.welderel.yelp;

/**
 * One business of a Yelp search result, every field as the server sent it.
 */
public class YelpBusinessData
{
	private String address1;
	private String address2;
	private String address3;
	private String city;
	/**
	 * Numbers such as distance, counts and coordinates stay as text; a caller needing a number
	 * must parse it and handle a missing or malformed value.
	 */
	private String distance;
	private String phone;
	private String name;
	private String reviewCount;
	private String longitude;
	private String latitude;
	private String avgRating;
	private String category;
	private String mobileUrl;
	private String state;
	private String country;

	public String getAddress1()
	{
		return address1;
	}

	/**
	 * Stores the reference as given; null is accepted and later returned by getAddress1.
	 */
	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public void setAddress3(String address3)
	{
		this.address3 = address3;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setDistance(String distance)
	{
		this.distance = distance;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setReviewCount(String reviewCount)
	{
		this.reviewCount = reviewCount;
	}

	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}

	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * Returns the rating text unchanged, or null until setAvgRating is called.
	 */
	public String getAvgRating()
	{
		return avgRating;
	}

	public void setAvgRating(String avgRating)
	{
		this.avgRating = avgRating;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setMobileUrl(String mobileUrl)
	{
		this.mobileUrl = mobileUrl;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	/**
	 * Overwrites any earlier value with no validation, so null or empty text is stored too.
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}
}
