/*
 * Models one landmark offered near a hotel search, picked from a list by its name. It plugs into
 * list adapters through getText, toString and isEnabled. Once a landmark is chosen,
 * getBookingRequestParams turns its name and coordinates into query parameters that get appended
 * to a booking request.
 */
package com.galletix.schemas.itinerary;

import com.galletix.utils.UrlEncoder;
import com.welderel.ui.LandmarksAdapter;
import com.welderel.ui.TextItem;

import java.io.Serializable;

/**
 * A named point near a hotel search (landmarks service, Yelp), listed and picked by name.
 */
public class Landmark implements TextItem, LandmarksAdapter.LandmarkItemListBase, Serializable
{
	private static final long serialVersionUID = 1L;

	private String name;

	private double latitude;

	/**
	 * The field, its accessors and the request key all use this same spelling, so a renamed key
	 * would no longer match what is sent now.
	 */
	private double longtitude;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}

	public double getLongtitude()
	{
		return longtitude;
	}

	public void setLongtitude(double longtitude)
	{
		this.longtitude = longtitude;
	}

	@Override
	public boolean isEnabled()
	{
		// Always true, so every landmark row in a list can be selected.
		return true;
	}

	@Override
	public String getText()
	{
		return name;
	}

	@Override
	public String getBookingRequestParams()
	{
		// Same form as UserLocation's parameters.
		StringBuffer sb = new StringBuffer("&landmarkName=");
		// Only the name is URL-encoded; the coordinates go in as Java's double text, so latitude
		// 48.85 and longtitude 2.35 give "&landmarkName=<encoded>&latitude=48.85&longtitude=2.35".
		sb.append(UrlEncoder.encode(name));
		sb.append("&latitude=");
		sb.append(latitude);
		sb.append("&longtitude=");
		sb.append(longtitude);
		return sb.toString();
	}

	@Override
	public String toString()
	{
		// ArrayAdapter rows show the name.
		return name;
	}
}
