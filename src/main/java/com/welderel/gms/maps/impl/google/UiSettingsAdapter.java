/*
 * Forwards UI toggles to a native UiSettings that setSettings can swap; GoogleMapDelegate reuses
 * one adapter and retargets it on each getUiSettings call.
 */
package com.welderel.gms.maps.impl.google;

import com.google.android.gms.maps.UiSettings;
import com.welderel.gms.maps.UiSettingsApi;

public final class UiSettingsAdapter implements UiSettingsApi
{
    private volatile UiSettings settings;

    public UiSettingsAdapter(UiSettings settings)
    {
        setSettings(settings);
    }

    /**
     * Rejects null so the forwarding methods always have a target; the volatile field makes a swap
     * visible to other threads.
     */
    public final void setSettings(UiSettings settings)
    {
        if (settings == null) throw new IllegalArgumentException();
        this.settings = settings;
    }

    @Override
    public void setZoomEnabled(boolean value)
    {
        settings.a(value);
    }

    @Override
    public void setCompassEnabled(boolean value)
    {
        settings.b(value);
    }

    @Override
    public void setMyLocationEnabled(boolean value)
    {
        settings.c(value);
    }

    @Override
    public void setScrollEnabled(boolean value)
    {
        settings.d(value);
    }
}
