/*
 * Handles taps in the past-trips list. A tap on an attached screen stores its position, opens the
 * past-trip details, resets the auto-click flag and tracks the details screen.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;

import com.welderel.utils.DebugLog;

class PastTripsItemClickListener implements AdapterView.OnItemClickListener {
    final TripActivity activity;
    PastTripsItemClickListener(TripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // A screen that is not added or has no activity ends the tap with no state changed.
        if (!this.activity.isAdded() || this.activity.getActivity() == null) {
            return;
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug("TripActivity", "Past trips onItemClick : pos " + pos);

        this.activity.mLastSelectedPos = pos;

        // Past trips open through showPastTripDetails, not showTripDetails.
        this.activity.showPastTripDetails(pos);

        this.activity.resetAutoClickFlag();

        this.activity.getDelegate().trackScreen(this.activity.getLocalApp(), "PastTripItemDetails");

        // On tablets the row is marked selected only when the adapter reports it as a trip item.
        if (this.activity.isTablet() && this.activity.mPastTripsAdapter.isTripItem(pos))
        {
            this.activity.mPastTripsAdapter.setSelectedPosition(pos);
        }
    }
}
