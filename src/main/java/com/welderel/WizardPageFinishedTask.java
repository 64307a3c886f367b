/*
 * Handles a finished page load for the wizard activity as a Runnable run later: it always starts
 * the progress helper, then reports the load only for the activity's current web view.
 */
package com.welderel;

import android.webkit.WebView;

class WizardPageFinishedTask implements Runnable {

    final PageLifecycleClient client;
    final WebView view;
    final String url;

    WizardPageFinishedTask(PageLifecycleClient clientArg, WebView viewArg, String urlArg) {
        super();
        this.client = clientArg;
        this.view = viewArg;
        this.url = urlArg;
    }

    @Override
    public void run() {
        client.wizardActivity.getProgressHelper().start();
        if (this.view != null) {
            // A stale web view, or an activity that isRemoving, gets no onPageLoaded call.
            if (view == client.wizardActivity.webView && !client.wizardActivity.isRemoving()) {
                client.wizardActivity.onPageLoaded(this.view, this.url);
            }
        }
    }

}
