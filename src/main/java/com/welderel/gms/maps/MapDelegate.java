/*
 * Declares the map operations the app uses without naming the backing map: adding markers, reading
 * UI settings, moving or animating the camera, setting listeners and clearing the map. It also
 * hands out the factory objects for the same backing.
 */
package com.welderel.gms.maps;

/**
 * Обёртка для карты.
 */
public interface MapDelegate
{
    MarkerApi addMarker(MarkerOptionsApi markerOptions);
    UiSettingsApi getUiSettings();
    void moveCamera(CameraEvent cameraEvent);
    void animateCamera(CameraEvent cameraEvent, int duration, CameraCallback callback);
    void setInfoWindowAdapter(MapInfoWindowAdapter infoWindowAdapter);
    void setInfoWindowClickListener(MapInfoWindowClickListener infoWindowClickListener);
    void setMapLoadedCallback(MapCallback callback);
    void setMarkerClickListener(MapMarkerClickListener markerClickListener);
    void clear();

    /**
     * Variant with no duration and no completion callback.
     */
    void animateCamera(CameraEvent cameraEvent);

    MapConfig getConfig();
    CameraController getCameraController();
}
