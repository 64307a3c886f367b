/*
 * When run, calls the activity's showProgressDialog with the please_wait and loging_in_msg strings
 * and a null third argument, so callers can post it to a handler.
 */
package com.welderel;

class ProgressDialogRunnable implements Runnable {
    ProgressDialogRunnable(BindWmAccountToFacebookActivity activity) {
        this.activity = activity;
    }

    final BindWmAccountToFacebookActivity activity;

    @Override
    public void run() {
        activity.showProgressDialog(activity.getString(R.string.please_wait), activity.getString(R.string.loging_in_msg), null);
    }
}
