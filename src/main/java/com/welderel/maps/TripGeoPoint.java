/*
 * Geo point that also records whether it is a trip's start point and the itinerary Location it
 * belongs to. Both values are final and set only in the constructor.
 */
package com.welderel.maps;

import com.galletix.schemas.itinerary.Location;

public class TripGeoPoint extends BaseGeoPoint {
	private static final long serialVersionUID = 9155990215297289041L;

	private final boolean mStartPoint;
	/**
	 * Written by default serialization of this subclass, so a non-null Location that is not
	 * serializable makes writing the point throw NotSerializableException.
	 */
	private final Location mLocation;


	public TripGeoPoint(boolean isStartPoint, double latitude, double longitude, Location location) {
		super(latitude, longitude);
		this.mStartPoint = isStartPoint;
		this.mLocation = location;
	}

	public boolean isStartPoint() {
		return mStartPoint;
	}

	public Location getLocation() {
		return mLocation;
	}
}
