/*
 * Reports a failed car search: it hides the progress indicator first, then shows the generic
 * failed-to-get-results message through ViewHelper.showDialogOrFinish.
 */
package com.welderel.carbooking;

import com.welderel.R;
import com.welderel.ViewHelper;

class ResultsErrorRunnable implements Runnable {
    final CarResultsActivity activity;

    ResultsErrorRunnable(CarResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissProgress();

        ViewHelper.showDialogOrFinish(activity, null, activity.getString(
                R.string.hotel_details_failed_to_get_results), null, true);
    }
}
