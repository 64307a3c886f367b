/*
 * Sends a click on any view it is attached to on to the details activity, which then opens room
 * selection.
 */
package com.welderel.hotelbooking;

import android.view.View;

class HotelDetailsClickListener implements View.OnClickListener {
    final HotelDetailsActivity activity;

    HotelDetailsClickListener(HotelDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openRoomSelection();
    }
}
