/*
 * Bundles the icon, camera-move and marker-options factories into one provider type.
 */
package com.welderel.gms.maps;

public interface MapConfig extends DescriptorFactory, CameraController, MarkerFactory
{
}
