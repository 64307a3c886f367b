/*
 * Forwards context-menu creation for a past-trip row to onPastTripContextMenu. The menu, view and
 * menu info pass through unchanged, along with the holder's position as read while the menu is
 * built.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.ContextMenu;
import android.view.View;

class PastTripContextMenuListener implements View.OnCreateContextMenuListener {

    final PastTripViewHolder holder;
    final ItineraryActionListener listener;

    PastTripContextMenuListener(PastTripViewHolder holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        listener.onPastTripContextMenu(menu, v, menuInfo, holder.getPosition());
    }
}
