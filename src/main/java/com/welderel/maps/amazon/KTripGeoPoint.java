/*
 * Geo point that also records the Location it came from and whether it is a trip start, which
 * selects departure or pick-up wording in item descriptions.
 */
package com.welderel.maps.amazon;

import com.galletix.schemas.itinerary.Location;

public class KTripGeoPoint extends	KBaseGeoPoint 
{
    private final boolean startPoint;
    private final Location location;

    public KTripGeoPoint(boolean startPoint, double latitudeDegrees, double longitudeDegrees, Location location)
    {
        super(latitudeDegrees, longitudeDegrees);
        this.startPoint = startPoint;
        this.location = location;
    }

    public boolean isStartPoint()
    {
        return startPoint;
    }

}
