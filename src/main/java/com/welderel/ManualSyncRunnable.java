/*
 * Runnable that calls onSyncDone on the owning listener's service when it runs.
 */
package com.welderel;

class ManualSyncRunnable implements Runnable {

    final SyncResultListener owner;

    ManualSyncRunnable(SyncResultListener instance) {
        this.owner = instance;
    }

    @Override
    public void run() {
        owner.service.onSyncDone();
    }
}
