package com.welderel.ui.activities.singlepane;

import android.content.Context;

/**
 * The single pin's balloon of the map screen; the balloon itself is the maps package's.
 */
class MapBalloonAdapter extends com.welderel.maps.MapBalloonAdapter {

    MapBalloonAdapter(MapImplementationRootActivity activity, Context context, int pinId) {
        super(null, context, pinId);
    }
}
