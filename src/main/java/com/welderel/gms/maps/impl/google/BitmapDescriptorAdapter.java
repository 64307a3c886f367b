/*
 * Wraps a Google Maps BitmapDescriptor behind the app's BitmapDescriptor type; unwrap returns it
 * only for a matching class, otherwise null.
 */
package com.welderel.gms.maps.impl.google;

import com.welderel.gms.maps.BitmapDescriptor;

public final class BitmapDescriptorAdapter implements BitmapDescriptor
{
    private final com.google.android.gms.maps.model.BitmapDescriptor descriptor;

    /**
     * Package-private; GoogleMapConfig and MarkerOptionsAdapter create these.
     */
    BitmapDescriptorAdapter(com.google.android.gms.maps.model.BitmapDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }

    @Override
    public <N> N unwrap(Class<N> nClass)
    {
        return nClass.isInstance(descriptor) ? nClass.cast(descriptor) : null;
    }
}
