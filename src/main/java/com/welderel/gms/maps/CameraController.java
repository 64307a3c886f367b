/*
 * Declares factories that turn a target position, optionally with a zoom level, into camera moves.
 */
package com.welderel.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Управляет камерой карты.
 */
public interface CameraController
{
    CameraEvent newLatLng(LatLng latLng);
    CameraEvent newLatLngZoom(LatLng latLng, float zoom);
}
