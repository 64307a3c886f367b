/*
 * Zooms the past-trips card to its markers once the map reports it has finished loading.
 */
package com.welderel.ui.cards.card;

import com.welderel.gms.maps.MapCallback;

class MapLoadedListener implements MapCallback {
    final PastTripsMapCard fragment;

    MapLoadedListener(PastTripsMapCard fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onMapLoaded() {
        fragment.zoomToMarkers();
    }
}
