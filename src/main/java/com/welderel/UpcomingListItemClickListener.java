/*
 * Handles taps in the upcoming-trips list. After the attachment check it stores the position,
 * opens the trip details, resets the auto-click flag and tracks the details screen. On tablets it
 * also selects the row in the upcoming adapter.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.utils.DebugLog;

class UpcomingListItemClickListener implements AdapterView.OnItemClickListener {
    final TripActivity activity;
    UpcomingListItemClickListener(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A detached screen or a missing activity ends the tap before any state changes.
        if (!this.activity.isAdded() || this.activity.getActivity() == null) {
            return;
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug("TripActivity", "upcoming onItemClick : pos " + pos);

        // The position is stored before showTripDetails runs.
        this.activity.mLastSelectedPos = pos;

        this.activity.showTripDetails(pos);

        this.activity.resetAutoClickFlag();                     
        this.activity.getDelegate().trackScreen(this.activity.getLocalApp(), "TripItemDetails");

        if (this.activity.isTablet()) {
            this.activity.mUpcomingTripsAdapter.selectPosition(pos);
        }
    }
}
