/*
 * Receives a click on the info window of a given marker.
 */
package com.welderel.gms.maps;

public interface MapInfoWindowClickListener
{
    void onClick(MarkerApi marker);
}
