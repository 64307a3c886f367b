/*
 * Exposes a native MarkerOptions as MarkerOptionsApi. Setters write into the wrapped options and
 * return this, so calls can be chained, and getters read straight from it. No copy is made: the
 * object that unwrap returns to addMarker is the same one the setters modify.
 */
package com.welderel.gms.maps.impl.google;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.GmsUtils;
import com.welderel.gms.maps.MarkerOptionsApi;

public class MarkerOptionsAdapter implements MarkerOptionsApi
{
    private final MarkerOptions options;

    public MarkerOptionsAdapter(MarkerOptions options)
    {
        // A null argument gets fresh default options, so options is never null.
        this.options = options == null ? new MarkerOptions() : options;
    }

    @Override
    public float getAnchorU()
    {
        return options.h();
    }

    @Override
    public MarkerOptionsApi position(LatLng value)
    {
        options.position(value);
        return this;
    }

    @Override
    public MarkerOptionsApi icon(BitmapDescriptor value)
    {
        // An icon that is null, or that does not wrap a Google BitmapDescriptor, is passed on as
        // null.
        options.icon(GmsUtils.unwrap(value, com.google.android.gms.maps.model.BitmapDescriptor.class));
        return this;
    }

    @Override
    public MarkerOptionsApi snippet(String value)
    {
        options.b(value);
        return this;
    }

    @Override
    public MarkerOptionsApi setDraggable(boolean value)
    {
        options.b(value);
        return this;
    }

    @Override
    public BitmapDescriptor getIcon()
    {
        com.google.android.gms.maps.model.BitmapDescriptor nativeDescriptor = null;
        // Wraps the native icon anew on each call, so successive calls return distinct adapter
        // objects; null when no icon is set.
        return (nativeDescriptor = options.getIcon()) == null ? null : new BitmapDescriptorAdapter(nativeDescriptor);
    }

    @Override
    public MarkerOptionsApi title(String value)
    {
        options.a(value);
        return this;
    }

    @Override
    public MarkerOptionsApi setVisible(boolean value)
    {
        options.a(value);
        return this;
    }

    public boolean isFlat()
    {
        return options.j();
    }

    @Override
    public String getTitle()
    {
        return options.e();
    }

    @Override
    public float getInfoWindowAnchorV()
    {
        return options.g();
    }

    @Override
    public float getInfoWindowAnchorU()
    {
        return options.o();
    }

    @Override
    public float getAlpha()
    {
        return options.l();
    }

    @Override
    public float getRotation()
    {
        return options.m();
    }

    @Override
    public boolean isDraggable()
    {
        return options.k();
    }

    @Override
    public float getAnchorV()
    {
        return options.f();
    }

    @Override
    public LatLng getPosition()
    {
        return options.getPosition();
    }

    @Override
    public boolean isVisible()
    {
        return options.i();
    }

    @Override
    public String getSnippet()
    {
        return options.d();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <N> N unwrap(Class<N> nClass)
    {
        // Returns the live options for a matching class, such as MarkerOptions.class in addMarker,
        // and null otherwise.
        return nClass.isInstance(options) ? nClass.cast(options) : null;
    }
}
