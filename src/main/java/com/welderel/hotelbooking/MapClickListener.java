/*
 * Opens MapImplementationRootActivity when clicked. The hotel's coordinates, title, pin drawable,
 * zoom level and a padding flag go along as extras under fixed string keys.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderel.R;
import com.welderel.ui.activities.singlepane.MapImplementationRootActivity;

class MapClickListener implements View.OnClickListener {

    final HotelDetailsActivity activity;
    final String title;
    final double latitude;
    final double longitude;

    MapClickListener(HotelDetailsActivity activity, double lat, double lng, String title) {
        super();
        this.activity = activity;
        this.latitude = lat;
        this.longitude = lng;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        Bundle mapData = new Bundle();
        // Coordinates are sent as strings built by String.valueOf, not as double extras; a
        // latitude of 52.37 is stored as "52.37".
        mapData.putString("MAP_DEFAULT_PARAMETER_LATITUDE", String.valueOf(latitude));
        mapData.putString("MAP_DEFAULT_PARAMETER_LONGITUDE", String.valueOf(longitude));
        mapData.putString("MAP_DEFAULT_PARAMETER_TITLE", title);
        // no secondary title
        mapData.putString("MAP_DEFAULT_PARAMETER_TITLE2", "");
        mapData.putInt("MAP_DEFAULT_PARAMETER_PIN_ID", R.drawable.map_pin_hotel);
        // The zoom level is the same fixed 17 for every hotel.
        mapData.putInt("MAP_DEFAULT_PARAMETER_ZOOM_LEVEL", 17);
        mapData.putBoolean("MAP_DEFAULT_PARAMETER_REMOVE_PADDING", true);
        Intent intent = new Intent(activity, MapImplementationRootActivity.class);
        intent.putExtras(mapData);
        activity.startActivity(intent);
    }
}
