/*
 * Describes a marker's settings as one interface: callers chain the setters to build the options,
 * then read every setting back through the getters. The native options behind the wrapper are
 * reached through unwrap.
 */
package com.welderel.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Builder-style options: setters return this for chaining, and the native options are reached
 * through unwrap.
 */
public interface MarkerOptionsApi extends NativeWrapper
{
    float getAnchorU();
    MarkerOptionsApi position(LatLng position);
    MarkerOptionsApi icon(BitmapDescriptor descriptor);
    MarkerOptionsApi snippet(String snippet);
    MarkerOptionsApi setDraggable(boolean value);

    /**
     * Alpha, rotation, flat and both anchor pairs can only be read here, since this interface
     * declares no setter for them.
     */
    BitmapDescriptor getIcon();

    MarkerOptionsApi title(String title);
    MarkerOptionsApi setVisible(boolean value);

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
