/*
 * Holds a progress value and, when run, passes it to setProgress on the activity reached through
 * the stored chrome client.
 */
package com.welderel;

class ActivityProgressUpdateTask implements Runnable {

    final ActivityChromeClient chromeClient;
    final int progress;

    ActivityProgressUpdateTask(ActivityChromeClient chromeClientArg, int progressArg) {
        super();
        this.chromeClient = chromeClientArg;
        this.progress = progressArg;
    }

    @Override
    public void run() {
        chromeClient.activity.setProgress(this.progress);
    }

}
