/*
 * Represents a named landmark location with a start time. The landmarks list displays it, and it
 * can be turned into booking query parameters. A key and an itinerary id identify it, and the
 * nested comparator orders entries by start time.
 */
package com.galletix.schemas.itinerary;

import com.galletix.utils.UrlEncoder;
import com.welderel.ui.LandmarksAdapter;

import java.util.Comparator;

public class UserLocation implements LandmarksAdapter.LandmarkItemListBase
{
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private Location mLoc;

    private long mStartTime;

    private String mUIname;

    /**
     * The constructor does not set this; it stays null until setItineraryId is called.
     */
    private String mItineraryId;
    
    public UserLocation(String key, Location loc, long startTime, String uiName)
    {
        this.key = key;
    	mLoc=loc;
    	mStartTime=startTime;
    	mUIname=uiName;
    }
    
    public long getStartTime()
    {
    	return mStartTime;
    }
    
    public String getUiName()
    {
    	return mUIname;
    }
    
    public Location getLocation()
    {
    	return mLoc;
    }

    public String getItineraryId() {
        return mItineraryId;
    }

    public void setItineraryId(String itinid) {
        mItineraryId = itinid;
    }

	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	@Override
	public String getText()
	{
		return mUIname;
	}
	
	@Override
	public String getBookingRequestParams()
	{
		// The result starts with "&", so it is meant to go after existing query parameters. Only
		// the name is URL-encoded; the coordinates are appended as their string form. mLoc must be
		// non-null.
		StringBuffer sb=new StringBuffer("&landmarkName=");
		sb.append(UrlEncoder.encode(mUIname));
		sb.append("&latitude=");
		sb.append(mLoc.getLatitude());
		sb.append("&longtitude=");
		sb.append(mLoc.getLongitude());
		return sb.toString();
	}
	
	public static final UserLocationComparator userLocationComparator=new UserLocationComparator();
	
	public static final class UserLocationComparator implements Comparator<UserLocation>
	{
		
		@Override
		public int compare(UserLocation o1, UserLocation o2)
		{
			// Orders by ascending start time: 100 against 250 gives res of -150 and returns -1, so
			// the earlier entry sorts first. Equal times give 0.
			long res=o1.getStartTime()-o2.getStartTime();
			return res>0?1:(res<0?-1:0);
		}
	}

}
