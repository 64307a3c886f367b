package com.welderel.ui.customviews;

/**
 * A screen whose pull-to-refresh asks the polling service for fresh data.
 */
public interface PollingListener {
    void onPollingRequested();
}
