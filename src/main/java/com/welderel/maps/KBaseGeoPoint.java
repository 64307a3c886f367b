/*
 * Converts degree coordinates to the map library's integer microdegree point, rounding to the
 * nearest unit.
 */
package com.welderel.maps;

import com.amazon.geo.maps.GeoPoint;

public class KBaseGeoPoint extends GeoPoint {

    public KBaseGeoPoint(double latitude, double longitude) {
        super( (int) Math.round(latitude * 1E6), ((int) Math.round(longitude * 1E6)));
    }

}
