/*
 * Polling-service listener for the reminder screen that ignores connect and disconnect and, on a
 * status change, schedules a refresh of the screen's view.
 */
package com.welderel;

class FlightReminderListener implements PollingServiceListener {
    final FlightReminderActivity activity;

    FlightReminderListener(FlightReminderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(PollingServiceConnector pollingServiceConnector) {
    }

    @Override
    public void onStatusChanged(PollingServiceConnector pollingServiceConnector, BitFlags statusFlags) {
        // Refreshes only when flags are present, isFlag7Set() holds and getView() is non-null, so
        // scheduleRefresh never receives a null view.
        if (statusFlags != null && statusFlags.isFlag7Set() && this.activity.getView() != null) {
            this.activity.scheduleRefresh(this.activity.getView());
        }
    }

    @Override
    public void onDisconnected(PollingServiceConnector pollingServiceConnector) {
    }
}
