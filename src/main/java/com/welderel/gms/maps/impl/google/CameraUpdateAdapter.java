/*
 * Wraps a Google Maps CameraUpdate as a CameraEvent; GoogleMapDelegate unwraps it with
 * CameraUpdate.class before moving or animating the camera, and any other requested class yields
 * null.
 */
package com.welderel.gms.maps.impl.google;

import com.google.android.gms.maps.CameraUpdate;
import com.welderel.gms.maps.CameraEvent;

public final class CameraUpdateAdapter implements CameraEvent
{
    private final CameraUpdate update;

    CameraUpdateAdapter(CameraUpdate update)
    {
        this.update = update;
    }

    @Override
    public <N> N unwrap(Class<N> nClass)
    {
        return nClass.isInstance(update) ? nClass.cast(update) : null;
    }
}
