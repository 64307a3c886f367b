/*
 * Holds a geo point with a title and snippet, plus an index that selects an optional per-item
 * icon.
 */
package com.welderel.maps;

import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.DescriptorFactory;

public class MapItem<TPoint extends BaseGeoPoint> 
{
	private TPoint point;
	private String snippet;
	private String title;
	
	private int index = 0;
	
	
    public MapItem(TPoint point, String title, String snippet)
    {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public int getIndex() 
    {
		return index;
	}
    
	/**
	 * Index 0 yields null, meaning no item-specific icon. Any other index is passed straight to
	 * fromHue, so index 3 gives fromHue(3).
	 */
	public BitmapDescriptor resolveOverlay(DescriptorFactory resolver)
    {
        int dynamicIndex = this.getIndex();
        // index 0 means no item specific icon
        return (dynamicIndex == 0 ? null : resolver.fromHue( dynamicIndex) );
    }

    public void setIndex(int index) 
    {
		this.index = index;
	}
	
	public TPoint getPoint() 
	{
		return point;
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
