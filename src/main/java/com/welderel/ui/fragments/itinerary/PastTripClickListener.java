/*
 * Forwards a click on a past-trip row to onPastTripClick. It passes the holder's position as read
 * when the click happens, not when the listener was built.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class PastTripClickListener implements View.OnClickListener {

    final PastTripViewHolder holder;
    final ItineraryActionListener listener;

    PastTripClickListener(PastTripViewHolder holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onPastTripClick(holder.getPosition());
    }
}
