/*
 * Runs on the fetcher's handler to null out requestTask once the record request has finished.
 */
package com.galletix.weather;

class RecordClearNotifier implements Runnable {
    final RecordCallback recordCallback;

    RecordClearNotifier(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

    @Override
    public void run() {
        recordCallback.fetcher.clearRequestTask();
    }
}
