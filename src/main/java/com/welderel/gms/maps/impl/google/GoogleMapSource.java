/*
 * Owns one SupportMapFragment and builds a GoogleMapDelegate on demand for the GoogleMap the
 * fragment currently exposes. Each source has its own GoogleMapConfig, which it passes to every
 * delegate it creates. A null options or fragment argument falls back to a new default
 * SupportMapFragment.
 */
package com.welderel.gms.maps.impl.google;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MapDelegate;

public class GoogleMapSource
{
    private SupportMapFragment fragment;
    private volatile GoogleMapDelegate delegate;
    /**
     * Shared by every delegate this source creates, so the same config object survives when a
     * delegate is replaced.
     */
    private final MapConfig config;

    private GoogleMapSource()
    {
        config = new GoogleMapConfig();
    }

    public static GoogleMapSource fromOptions(GoogleMapOptions options)
    {
        GoogleMapSource result = new GoogleMapSource();
        result.fragment = options == null ? SupportMapFragment.newInstance() : SupportMapFragment.newInstance(options);
        return result;
    }

    public static GoogleMapSource fromFragment(SupportMapFragment mapFragment)
    {
        GoogleMapSource result = new GoogleMapSource();
        result.fragment = mapFragment == null ? SupportMapFragment.newInstance() : mapFragment;
        return result;
    }
    public Fragment getFragment()
    {
        return fragment;
    }

    public MapDelegate getMap() {
        // Null while the fragment's map is not yet available; callers then get null as well.
        GoogleMap googleMap = fragment.getMap();
        if (googleMap == null) return null;

        // Reuse the cached delegate only while it wraps the same map instance.
        GoogleMapDelegate delegate = this.delegate;
        if (delegate == null || delegate.getGoogleMap() != googleMap)
        {
            delegate = new GoogleMapDelegate(googleMap, config);
            this.delegate = delegate;
        }

        return delegate;
    }
}
