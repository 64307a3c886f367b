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
        client.activity4.getProgressHelper().start();
        if (this.view != null) {
            if (view == client.activity4.webView && !client.activity4.isRemoving()) {
                client.activity4.onPageLoaded(this.view, this.url);
            }
        }
    }

}
