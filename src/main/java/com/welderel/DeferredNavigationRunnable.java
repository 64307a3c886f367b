package com.welderel;

/**
 * Delivers a queued selection result for url back to the activity.
 */
class DeferredNavigationRunnable implements Runnable {
    final WizardWebViewActivity activity;
    final String url;

    DeferredNavigationRunnable(WizardWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    // Runs only if this task is still the pending one.
    @Override
    public void run() {
        if (activity.selectionQueue.clearPendingRunnableIf(this)) {
            // The result is taken before the next selection is allowed.
            String selectionResult = activity.selectionQueue.takePendingText();
            activity.selectionQueue.release();
            // The result is removed even when it is not handled, because the web view is gone or
            // the activity is removing.
            if ((activity.webView != null) && (!activity.isRemoving())) {
                activity.handleSelectionResult(url, selectionResult);
            }
        }
    }
}
