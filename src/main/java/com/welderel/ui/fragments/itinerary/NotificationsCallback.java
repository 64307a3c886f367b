/*
 * When the popup is dismissed, marks the fragment's current trip as shared through the
 * notifications manager singleton.
 */
package com.welderel.ui.fragments.itinerary;

import com.welderel.ui.PopupDismissListener;
import com.welderel.utils.MiscNotificationsManager;

class NotificationsCallback implements PopupDismissListener {

    final DailyPlanRootFragment fragment;

    NotificationsCallback(DailyPlanRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed() {
        MiscNotificationsManager.getInstance().markTripShared(fragment.trip);
    }
}
