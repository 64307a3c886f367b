package com.welderel.ui.customviews;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Drives the pull-to-refresh spinner of a screen: starting shows the spinner and asks the screen
 * to poll; the screen stops it when the sync result arrives, or it stops by itself after
 * REFRESH_TIMEOUT_MILLIS.
 */
public class SwipeRefreshController {

    private static final long REFRESH_TIMEOUT_MILLIS = 30000;

    private final Handler handler;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final PollingListener pollingListener;

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    public SwipeRefreshController(Handler handler, SwipeRefreshLayout swipeRefreshLayout, PollingListener pollingListener) {
        this.handler = handler;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.pollingListener = pollingListener;
    }

    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, REFRESH_TIMEOUT_MILLIS);
        pollingListener.onPollingRequested();
    }

    public void stopRefresh() {
        handler.removeCallbacks(stopTask);
        handler.post(stopTask);
    }
}
