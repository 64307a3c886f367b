/*
 * On a tap of the footer's close button, sets the footer view to GONE so it takes no space, then
 * tells the action listener through onSyncFooterClose.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class SyncFooterCloseListener implements View.OnClickListener {

    final SyncFooterViewHolder holder;
    final ItineraryActionListener listener;

    SyncFooterCloseListener(SyncFooterViewHolder holder, ItineraryActionListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        holder.footerView.setVisibility(View.GONE);
        listener.onSyncFooterClose();
    }
}
