/*
 * Callbacks from trip list rows and the sync footer to the screen that owns the list. Row
 * callbacks receive the holder's position, read when the event fires.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.ContextMenu;
import android.view.View;

public interface ItineraryActionListener {

    void onSyncFooterClick();

    void onSyncFooterClose();

    void onItemClick(int index);

    void onPastTripClick(int index);

    void onItemContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, int position);

    void onPastTripContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, int position);
}
