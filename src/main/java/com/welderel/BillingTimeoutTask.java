/*
 * Timer callback that cancels itself on its first run, so it never fires again, and posts a
 * ResetScrollRunnable to the activity's handler.
 */
package com.welderel;

import java.util.TimerTask;

class BillingTimeoutTask extends TimerTask {

    final BillingActivity activity;

    BillingTimeoutTask(BillingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        cancel();
        activity.getHandler().post(new ResetScrollRunnable(this));
    }

}
