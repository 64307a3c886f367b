/*
 * Reports a failed details request. It hides the details screen's progress view, then shows the
 * failed-to-get-results text through ViewHelper.showDialogOrFinish.
 */
package com.welderel.hotelbooking;

import android.content.res.Resources;
import android.view.View;

import com.welderel.R;
import com.welderel.ViewHelper;

class ShowFailureRunnable implements Runnable {

    final HotelDetailsActivity activity;

    ShowFailureRunnable(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // The progress view is hidden before the dialog, so the message does not appear over the
        // loading overlay.
        activity.findViewById(R.id.progress_view).setVisibility(View.GONE);
        Resources res = activity.getResources();
        ViewHelper.showDialogOrFinish(activity, null, res.getString(R.string.hotel_details_failed_to_get_results), null, true);
    }
}
