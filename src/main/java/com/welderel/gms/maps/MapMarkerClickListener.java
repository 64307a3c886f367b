/*
 * Receives a click on a marker and returns a boolean result to the map.
 */
package com.welderel.gms.maps;

public interface MapMarkerClickListener
{
    boolean onMarkerClick(MarkerApi marker);
}
