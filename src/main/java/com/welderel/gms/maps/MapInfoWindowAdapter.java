/*
 * Supplies views for a marker's info window, either the whole window or only its contents.
 */
package com.welderel.gms.maps;

import android.view.View;

/**
 * слушатели маркров на карте.
 */
public interface MapInfoWindowAdapter
{
    View getInfoWindow(MarkerApi marker);
    View getInfoContents(MarkerApi marker);
}
