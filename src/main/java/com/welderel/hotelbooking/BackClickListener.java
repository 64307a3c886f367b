/*
 * Click listener that sends any tap on its view to the room-select activity's back handling, just
 * as if Back were pressed.
 */
package com.welderel.hotelbooking;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final HotelRoomSelectActivity activity;

    BackClickListener(HotelRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
