/*
 * Forwards a tap on the footer view to the action listener's onSyncFooterClick. The event carries
 * no position.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class SyncFooterClickListener implements View.OnClickListener {

    final SyncFooterViewHolder holder;
    final ItineraryActionListener listener;

    SyncFooterClickListener(SyncFooterViewHolder holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onSyncFooterClick();
    }
}
