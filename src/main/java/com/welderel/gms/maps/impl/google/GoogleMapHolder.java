/*
 * Pairs a SupportMapFragment with its MapDelegate by passing both getters on to a GoogleMapSource.
 * fromOptions creates a new map fragment, while fromFragment wraps an existing one. The
 * constructor is private, so source is set only through these two factories.
 */
package com.welderel.gms.maps.impl.google;

import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapHolder;

public class GoogleMapHolder implements MapHolder
{
    private GoogleMapSource source;

    private GoogleMapHolder() { }

    public static GoogleMapHolder fromOptions(GoogleMapOptions options)
    {
        GoogleMapHolder result = new GoogleMapHolder();
        result.source = GoogleMapSource.fromOptions(options);
        return result;
    }

    public static GoogleMapHolder fromFragment(SupportMapFragment mapFragment)
    {
        GoogleMapHolder result = new GoogleMapHolder();
        result.source = GoogleMapSource.fromFragment(mapFragment);
        return result;
    }

    @Override
    public Fragment getFragment()
    {
        return source.getFragment();
    }

    @Override
    public MapDelegate getMap()
    {
        // May be null while the fragment has no map yet.
        return source.getMap();
    }
}
