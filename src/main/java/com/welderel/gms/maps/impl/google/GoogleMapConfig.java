/*
 * Implements the factory set for Google Maps: each method builds the native object through the
 * Google Maps factories or constructors and wraps it in the matching adapter, so that
 * GoogleMapDelegate and MarkerOptionsAdapter can unwrap it later. The class holds no state, so one
 * instance can serve any number of maps.
 */
package com.welderel.gms.maps.impl.google;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.CameraEvent;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MarkerOptionsApi;

public final class GoogleMapConfig implements MapConfig
{
    @Override
    public BitmapDescriptor fromHue(int value)
    {
        return new BitmapDescriptorAdapter(BitmapDescriptorFactory.a(value));
    }

    @Override
    public CameraEvent newLatLng(LatLng value)
    {
        return new CameraUpdateAdapter(CameraUpdateFactory.newLatLng(value));
    }

    @Override
    public CameraEvent newLatLngZoom(LatLng latLng, float zoom)
    {
        return new CameraUpdateAdapter(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    @Override
    public MarkerOptionsApi newMarker()
    {
        // Each call returns new, independent options.
        return new MarkerOptionsAdapter(new MarkerOptions());
    }
}
