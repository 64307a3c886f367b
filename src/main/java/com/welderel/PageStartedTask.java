package com.welderel;

class PageStartedTask implements Runnable {

    final PageLifecycleClient client;

    PageStartedTask(PageLifecycleClient clientArg) {
        super();
        this.client = clientArg;
    }

    @Override
    public void run() {
        client.activity4.setLoaded(false);
        client.activity4.setLoading(true);
        client.activity4.showLoader();
        client.activity4.flushAnalytics();
    }

}
