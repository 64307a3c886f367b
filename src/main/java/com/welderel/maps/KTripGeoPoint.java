/*
 * Map point that also carries the caller's primary flag, which the map activity sets for departure
 * or pick-up ends and for single-location items, plus its source location.
 */
package com.welderel.maps;

import com.galletix.schemas.itinerary.Location;

public class KTripGeoPoint extends KBaseGeoPoint {

    private final boolean primary;
    private final Location location;


    public KTripGeoPoint(boolean primary, double latitude, double longitude, Location location) {
        super(latitude, longitude);
        this.primary = primary;
        this.location = location;
    }

    public final boolean isPrimary() {
        return this.primary;
    }

}
