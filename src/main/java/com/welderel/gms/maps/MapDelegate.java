package com.welderel.gms.maps;

/**
 * Обёртка для карты.
 */
public interface MapDelegate
{
    /**
     * In GoogleMapDelegate this may return null, and listeners only ever see markers added through
     * this method.
     */
    MapPosition addMarker(MarkerOptionsApi markerOptions);
    UiSettingsApi getUiSettings();
    void moveCamera(CameraEvent cameraEvent);
    void animateCamera(CameraEvent cameraEvent, int duration, CameraCallback callback);
    void setInfoWindowAdapter(MapIdleListener infoWindowAdapter);
    void setInfoWindowClickListener(MapPressListener infoWindowClickListener);
    void setMapLoadedCallback(MapCallback callback);
    void setMarkerClickListener(MapTouchListener markerClickListener);
    void clear();

    void animateCamera(CameraEvent cameraEvent);

    MapConfig getConfig();
    CameraController getCameraController();
}
