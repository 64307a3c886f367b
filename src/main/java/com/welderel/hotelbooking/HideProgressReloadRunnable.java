/*
 * Hides the details screen's progress view, then asks the activity for its unavailable dialog. The
 * overlay goes first, so the dialog does not appear over it.
 */
package com.welderel.hotelbooking;

import android.view.View;

import com.welderel.R;

class HideProgressReloadRunnable implements Runnable {

    final HotelDetailsActivity activity;

    HideProgressReloadRunnable(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.findViewById(R.id.progress_view).setVisibility(View.GONE);
        activity.showUnavailableDialog();
    }
}
