package com.welderel;

class ProgressUpdateTask2 implements Runnable {

    final ActivityChromeClient chromeClient;
    final int progress;

    ProgressUpdateTask2(ActivityChromeClient chromeClientArg, int progressArg) {
        super();
        this.chromeClient = chromeClientArg;
        this.progress = progressArg;
    }

    @Override
    public void run() {
        chromeClient.activity.setProgress(this.progress);
    }

}
