/*
 * When run, only hides the bind activity's progress dialog; it carries no other state.
 */
package com.welderel;

class BindHideProgressRunnable implements Runnable {
    final BindWmAccountToFacebookActivity activity;

    BindHideProgressRunnable(BindWmAccountToFacebookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hideProgressDialog();
    }
}
