/*
 * Runnable that passes its hasTasks flag, fixed at construction, to onSyncSuccess on the owning
 * listener's service.
 */
package com.welderel;

class SyncDependentRunnable implements Runnable {

    final SyncResultListener owner;
    final boolean hasTasks;

    SyncDependentRunnable(SyncResultListener instance, boolean hasTasks) {
        this.owner = instance;
        this.hasTasks = hasTasks;
    }

    @Override
    public void run() {
        owner.service.onSyncSuccess(hasTasks);
    }

}
