/*
 * Carries a record request failure to the handler thread, where the fetcher reports it through
 * onFailure if a listener is still set.
 */
package com.galletix.weather;

class RecordErrorNotifier implements Runnable {
    final RecordCallback recordCallback;
    final Throwable error;

    RecordErrorNotifier(RecordCallback recordCallback, Throwable error) {
        this.recordCallback = recordCallback;
        this.error = error;
    }

    @Override
    public void run() {
        recordCallback.fetcher.deliverFailure(error);
    }
}
