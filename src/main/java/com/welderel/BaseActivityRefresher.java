/*
 * Runnable that, when run, hides the progress indicator shown by the activity's base activity.
 */
package com.welderel;

class BaseActivityRefresher implements Runnable {

    final DailyPlanActivity activity;

    BaseActivityRefresher(DailyPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getBaseActivity().dismissProgress();
    }
}
