package com.welderel.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builder-style options: setters return this for chaining, and the native options are reached
 * through unwrap.
 */
public interface MarkerOptions2 extends NativeWrapper
{
    float getAnchorU();
    MarkerOptions2 position(LatLng position);
    MarkerOptions2 icon(BitmapDescriptor descriptor);
    MarkerOptions2 snippet(String snippet);
    MarkerOptions2 setDraggable(boolean value);

    BitmapDescriptor getIcon();

    MarkerOptions2 title(String title);
    MarkerOptions2 setVisible(boolean value);

    boolean isFlat();

    String getTitle();
    float getInfoWindowAnchorV();
    float getInfoWindowAnchorU();

    float getAlpha();
    float getRotation();
    boolean isDraggable();
    float getAnchorV();
    LatLng getPosition();
    boolean isVisible();
    String getSnippet();
}
