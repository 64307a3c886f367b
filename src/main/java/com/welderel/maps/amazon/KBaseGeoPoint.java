/*
 * Builds a GeoPoint from decimal degrees by rounding to microdegrees, so 12.3456789 becomes
 * 12345679.
 */
package com.welderel.maps.amazon;

import com.amazon.geo.maps.GeoPoint;

public class KBaseGeoPoint extends	GeoPoint 
{
   public KBaseGeoPoint(double latitudeDegrees, double longitudeDegrees)
   {
	   super((int) Math.round(latitudeDegrees*1e6), (int) Math.round(1e6*longitudeDegrees));
   }
}
