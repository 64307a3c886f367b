/*
 * Hides the details screen's progress view, then calls the activity's showUnavailableDialog. It
 * needs findViewById to find R.id.progress_view in the current layout.
 */
package com.welderel.hotelbooking;

import android.view.View;

import com.welderel.R;

class HideProgressRunnable implements Runnable {

    final HotelDetailsActivity activity;

    HideProgressRunnable(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.progress_view).setVisibility(View.GONE);
        activity.showUnavailableDialog();
    }
}
