/*
 * Scales the page's 0 to 100 progress to the activity's 0 to 10000 range, so 45 becomes 4500; this
 * is skipped when detached.
 */
package com.welderel;

class ProgressUpdateTask implements Runnable {

    final int progress;

    final WebProgressChromeClient client;

    ProgressUpdateTask(WebProgressChromeClient client, int progress) {
        this.client = client;
        this.progress = progress;
    }

    @Override
    public void run() {

        if (client.activity.getActivity() != null) {
            client.activity.getActivity().setProgress(100 * progress);
        }
    }
}
