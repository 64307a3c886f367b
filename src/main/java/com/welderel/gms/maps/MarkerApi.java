package com.welderel.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Описывает маркер на карте, используемый в приложении.
 */
public interface MarkerApi
{
    /**
     * Used as the key that maps native markers back to this wrapper.
     */
    String getId();
    void setAlpha(float alpha);
    LatLng getPosition();
    void showInfoWindow();
    void hideInfoWindow();
}
