/*
 * Calls the service's recordPollResult with the sync response and its max age;
 * SyncResultListener.onSuccess hands it over through runAndWait.
 */
package com.welderel;

import com.welderel.utils.http.ResponseData;

class SyncResultRunnable implements Runnable {

    final SyncResultListener owner;
    final ResponseData result;
    /**
     * Holds the response's max age value, which is non-null when onSuccess creates this runnable.
     */
    final Long timestamp;

    SyncResultRunnable(SyncResultListener instance, ResponseData data, Long pollMS) {
        this.owner = instance;
        this.result = data;
        this.timestamp = pollMS;
    }

    @Override
    public void run() {
        owner.service.recordPollResult(result, timestamp);
    }

}
