/*
 * Toggles the zoom, compass, my-location and scroll controls of a map.
 */
package com.welderel.gms.maps;

public interface UiSettingsApi
{
    void setZoomEnabled(boolean value);
    void setCompassEnabled(boolean value);
    void setMyLocationEnabled(boolean value);
    void setScrollEnabled(boolean value);
}
