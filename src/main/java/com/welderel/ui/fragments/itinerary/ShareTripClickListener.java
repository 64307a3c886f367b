/*
 * On click, closes the share popup if there is one, opens the trip's itinerary through the
 * notifications manager and logs a ShareTrip Itinerary page event.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

import com.welderel.LocalApplication;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.PageTracker;

class ShareTripClickListener implements View.OnClickListener {

    final DailyPlanRootFragment fragment;

    ShareTripClickListener(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The trip is marked shared only when a popup exists. Without one, the click opens the
        // itinerary but records no share.
        if (fragment.sharePopup != null) {
            MiscNotificationsManager.getInstance().markTripShared(fragment.trip);
            fragment.sharePopup.dismiss();
        }
        MiscNotificationsManager.getInstance().openItinerary(fragment.getActivity(), fragment.trip);
        PageTracker.trackPage(fragment.getFragmentTag(), (LocalApplication) fragment.getActivity().getApplication(), "ShareTrip Itinerary");
    }
}
