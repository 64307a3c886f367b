package com.welderel;

/**
 * Sync status callback of the tab start screen: when the poll reports changed data, the screen
 * rebuilds its views. Connect and disconnect are ignored.
 */
class StatusCallbackImpl implements PollingServiceListener {

    final StartActivityTabBase activity;

    StatusCallbackImpl(StartActivityTabBase activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(PollingServiceConnector connector) {
    }

    @Override
    public void onDisconnected(PollingServiceConnector connector) {
    }

    @Override
    public void onStatusChanged(PollingServiceConnector connector, BitFlags status) {
        // A null status is ignored.
        if (status != null && status.isFlag7Set() && !activity.isFinishing()) {
            activity.initViews();
        }
    }
}
