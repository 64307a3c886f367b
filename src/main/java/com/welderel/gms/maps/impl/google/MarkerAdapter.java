/*
 * Wraps one native Marker as MarkerApi and forwards each call to it. The id comes from marker.a(),
 * the same value GoogleMapDelegate uses as its table key. The delegate is held only through a weak
 * reference, so a marker does not keep its delegate reachable.
 */
package com.welderel.gms.maps.impl.google;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.welderel.gms.maps.MarkerApi;

import java.lang.ref.WeakReference;

class MarkerAdapter implements MarkerApi
{
    private final Marker marker;
    private final WeakReference<GoogleMapDelegate> delegateRef;

    MarkerAdapter(GoogleMapDelegate googleMapDelegate, Marker marker)
    {
        // A non-null marker is required; wrap is the entry point that turns a null marker into a
        // null result.
        if (marker == null) throw new IllegalArgumentException();

        this.marker = marker;
        delegateRef = new WeakReference<GoogleMapDelegate>(googleMapDelegate);
    }

    static MarkerAdapter wrap(GoogleMapDelegate googleMapDelegate, Marker marker)
    {
        return marker == null ? null : new MarkerAdapter(googleMapDelegate, marker);
    }

    @Override
    public String getId()
    {
        return marker.a();
    }

    @Override
    public void setAlpha(float value)
    {
        marker.a(value);
    }

    @Override
    public LatLng getPosition()
    {
        return marker.getPosition();
    }

    @Override
    public void showInfoWindow()
    {
        marker.c();
    }

    @Override
    public void hideInfoWindow()
    {
        marker.d();
    }
}
