/*
 * Runnable wrapper that hides the progress dialog of the welcome screen activity on whatever
 * thread runs it.
 */
package com.welderel;

class HideProgressRunnable implements Runnable {
    final WellcomeScreenActivity activity;

    HideProgressRunnable(WellcomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
    }
}
