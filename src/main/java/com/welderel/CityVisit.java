/*
 * Pairs a location with the date it is visited; TripUtils keeps one per city id.
 */
package com.welderel;

import com.galletix.schemas.itinerary.Location;

import java.util.Date;

public class CityVisit {
	public Location location;
	public Date date;
}
