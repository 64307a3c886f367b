/*
 * Runs on the fragment's handler after a sync broadcast and reloads the list data from scratch.
 */
package com.welderel.ui.fragments.weather;

class RefreshReceiverRunnable implements Runnable {
    final SyncStatusReceiver receiver;

    RefreshReceiverRunnable(SyncStatusReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.fragment.loadData();
    }
}
