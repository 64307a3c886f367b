/*
 * Runs on the handler at page start. In order, it marks the page not loaded but loading, shows the
 * loader and flushes analytics.
 */
package com.welderel;

class PageStartedTask implements Runnable {

    final PageLifecycleClient client;

    PageStartedTask(PageLifecycleClient clientArg) {
        super();
        this.client = clientArg;
    }

    @Override
    public void run() {
        client.wizardActivity.setLoaded(false);
        client.wizardActivity.setLoading(true);
        client.wizardActivity.showLoader();
        client.wizardActivity.flushAnalytics();
    }

}
