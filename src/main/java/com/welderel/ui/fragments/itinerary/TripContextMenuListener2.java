package com.welderel.ui.fragments.itinerary;

import android.view.ContextMenu;
import android.view.View;

class TripContextMenuListener2 implements View.OnCreateContextMenuListener {

    final TripViewHolder2 holder;
    final ItineraryActionListener listener;

    TripContextMenuListener2(TripViewHolder2 holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Passes the holder's position as it stands when the menu is built. It is read from the
        // holder rather than captured earlier, because holders are rebound.
        listener.onItemContextMenuAlt(menu, v, menuInfo, holder.getPosition());
    }
}
