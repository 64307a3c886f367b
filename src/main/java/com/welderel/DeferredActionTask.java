/*
 * Runs on the activity's handler to end an execution phase. It removes further queued copies of
 * itself and hides the loader only when the executing flag flips from true to false.
 */
package com.welderel;

import android.os.Handler;

public class DeferredActionTask implements Runnable {

    final WizardWebViewActivity activity;

    protected DeferredActionTask(WizardWebViewActivity activityArg) {
        super();
        this.activity = activityArg;
    }

    @Override
    public void run() {
        Handler h = activity.getHandler();
        if (h != null) {
            h.removeCallbacks(this);
            // compareAndSet makes the hide happen once even if several copies run.
            if (activity.executing.compareAndSet(true, false)) {
                activity.hideLoader();
            }
        }
    }

}
