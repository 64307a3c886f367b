/*
 * Holds the sync footer row. It wires the footer and its close button to the action listener and
 * sets the footer's starting visibility. The footer shows only when calendar sync is enabled in
 * both AppConstants and the user's settings; otherwise it is GONE. Visibility is decided once,
 * when the holder is created, because the adapter binds nothing into footer holders.
 */
package com.welderel.ui.fragments.itinerary;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welderel.R;
import com.welderel.SettingsManager;
import com.galletix.utils.AppConstants;

public class SyncFooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Package-visible so SyncFooterCloseListener can hide it.
     */
    View footerView;
    private View closeView;

    public SyncFooterViewHolder(View itemView, ItineraryActionListener listener) {
        super(itemView);
        this.footerView = itemView.findViewById(R.id.cal_sync_footer);
        this.closeView = itemView.findViewById(R.id.cal_sync_footer_close);
        footerView.setOnClickListener(new SyncFooterClickListener(this, listener));
        closeView.setOnClickListener(new SyncFooterCloseListener(this, listener));
        SettingsManager settings = SettingsManager.getInstance(itemView.getContext());
        if (AppConstants.isCalendarSyncEnabled() && settings.isCalendarSyncEnabled()) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }
}
