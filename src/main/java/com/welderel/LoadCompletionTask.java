/*
 * Finishes one drop after a page load. Only the task registered as pending in dragQueue acts: it
 * takes the pending text, releases the queue for the next drop, and passes the url and text to
 * handleDragResult if the activity is still active.
 */
package com.welderel;

class LoadCompletionTask implements Runnable {

    final WizardWebViewActivity activity;
    final String url;

    LoadCompletionTask(WizardWebViewActivity activityArg, String urlArg) {
        super();
        this.activity = activityArg;
        this.url = urlArg;
    }

    @Override
    public void run() {
        // Compare-and-clear makes a stale or repeated task do nothing.
        if (this.activity.dragQueue.clearPendingRunnableIf(this)) {
            String newText = activity.dragQueue.takePendingText();
            // Allow the next drop
            activity.dragQueue.release();
            // Still here?
            if (activity.webView != null && !activity.isRemoving()) {
                activity.handleDragResult(this.url, newText);
            }
        }
    }

}
