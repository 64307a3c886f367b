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

    // Runs only if this task is still the head of the queue.
    @Override
    public void run() {
        if (activity.selectionQueue.isHead(this)) {
            // The result is read before the head is removed.
            String selectionResult = activity.selectionQueue.peek();
            activity.selectionQueue.remove();
            // The result is removed even when it is not handled, because the web view is gone or
            // the activity is removing.
            if ((activity.webView != null) && (!activity.isRemoving())) {
                activity.handleSelectionResult(url, selectionResult);
            }
        }
    }
}
