/*
 * Handles a tap on the directions control by asking the owning fragment for location permission,
 * but only when DailyPlanManager has a last instance, then logs a GetDirections tracking event.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

import com.welderel.DailyPlanManager;
import com.welderel.LocalApplication;
import com.welderel.utils.PageTracker;

class DirectionsClickListener implements android.view.View.OnClickListener {
    final ItemViewRootFragment fragment;

    DirectionsClickListener(ItemViewRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (DailyPlanManager.getLastInstance() != null) {
            fragment.requestLocationPermission();
        }

        // Tracking runs even when no permission was requested.
        PageTracker.trackPage(getClass().getSimpleName(), (LocalApplication) fragment.getActivity().getApplication(), "GetDirections");
    }
}
