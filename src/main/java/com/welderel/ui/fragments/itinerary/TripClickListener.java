/*
 * Reports a row click to the action listener with the holder's position, read at click time rather
 * than at bind time.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class TripClickListener implements View.OnClickListener {

    final TripViewHolder holder;
    final ItineraryActionListener listener;

    TripClickListener(TripViewHolder holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(holder.getPosition());
    }
}
