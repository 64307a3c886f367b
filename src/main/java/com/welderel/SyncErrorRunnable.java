/*
 * Carries a sync failure and its code from the listener's onFailure to the service's onSyncFailure
 * when posted.
 */
package com.welderel;

class SyncErrorRunnable implements Runnable {

    final SyncResultListener owner;
    final Throwable error;
    final int errorCode;

    SyncErrorRunnable(SyncResultListener instance, Throwable t, int code) {
        this.owner = instance;
        this.error = t;
        this.errorCode = code;
    }

    @Override
    public void run() {
        owner.service.onSyncFailure(error, errorCode);
    }

}
