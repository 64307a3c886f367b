/*
 * Overlay item that keeps its KTripGeoPoint, title and snippet in its own fields as well as
 * passing them to OverlayItem. It overrides getPoint to return the stored point, so callers get
 * the trip point back.
 */
package com.welderel.maps.amazon;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.OverlayItem;

public class KBaseOverlayItem extends	OverlayItem 
{
	private KTripGeoPoint geoPoint;
	private String snippet;
	private String title;
	
	private int index = 0;
	
	
    public KBaseOverlayItem(KTripGeoPoint geoPoint, String title, String snippet)
    {
    	super(geoPoint, title, snippet);
        this.geoPoint = geoPoint;
        this.title = title;
        this.snippet = snippet;
    }

	public KTripGeoPoint getGeoPoint()
	{
		return geoPoint;
	}
	
    public void setIndex(int index) 
    {
		this.index = index;
	}
	
    @Override 
    public GeoPoint getPoint() 
    {
    	return getGeoPoint();
    }

	public String getSnippet()  
	{
		return snippet;
	}

	public String getTitle() 
	{
		return title;
	}
}
