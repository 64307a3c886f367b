/*
 * While a trip row's context menu is being built, passes the menu, view and menu info to the
 * action listener, together with the holder's position at that moment.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.ContextMenu;
import android.view.View;

class TripContextMenuListener implements View.OnCreateContextMenuListener {

    final TripViewHolder holder;
    final ItineraryActionListener listener;

    TripContextMenuListener(TripViewHolder holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        listener.onItemContextMenu(menu, v, menuInfo, holder.getPosition());
    }
}
