package com.welderel.gms.maps;

import android.support.v4.app.Fragment;

/**
 * Содержит Fragment и обёртку карты.
 */
public interface MapHolder
{
    Fragment getFragment();
    /**
     * May return null until the underlying map is available.
     */
    MapDelegate getMap();
}
