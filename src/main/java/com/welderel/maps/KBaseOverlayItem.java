/*
 * Overlay item backed by a trip point: getPoint returns that point, and getTitle and getSnippet
 * return null because nothing assigns them after construction.
 */
package com.welderel.maps;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.OverlayItem;

public class KBaseOverlayItem extends OverlayItem {

    private KTripGeoPoint tripPoint;
    private String title;
    private String snippet;
    private int index = 0;


    public KBaseOverlayItem(KTripGeoPoint geoPoint) {
        // The title and snippet passed to the base class are null; the subclass carries its own
        // label and subtitle.
        super(geoPoint, null, null);
        tripPoint = geoPoint;
        title = null;
        snippet = null;
    }

    public final KTripGeoPoint getTripPoint() {
        return tripPoint;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public GeoPoint getPoint() {
        return tripPoint;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

}
