package com.welderel;

import android.webkit.ValueCallback;
import android.webkit.WebStorage;

import com.welderel.utils.DebugLog;

import java.util.Map;

/**
 * Callback that deletes all web storage data when origins exist and then signals completion
 */
final class WebStorageClearCallback implements ValueCallback {
    final WebStorage storage;
    /**
     * Shared one-element flag, also used as the monitor: FALSE while the request is pending, TRUE
     * once it has finished.
     */
    final Boolean[] results;

    WebStorageClearCallback(final Boolean[] results, final WebStorage storage) {
        this.results = results;
        this.storage = storage;
    }

    public void handleResult(final Map origins) {
        try {
            // do nothing if there is no origins
            if (origins != null && !origins.isEmpty()) {
                synchronized (results) {
                    // only delete while the request has not been marked finished
                    if (results[0] == Boolean.FALSE) {
                        storage.deleteAllData();
                    }
                }
            }
        } catch (final Exception ex) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebugThrowable(LoginUtils.TAG, "Failed to remove web storage data", ex);
            }
        } finally {
            // signal completion to waiting threads
            synchronized (results) {
                // Set in finally, so waiters are released whether deletion ran, was skipped, or
                // threw.
                results[0] = Boolean.TRUE;
                results.notifyAll();
            }
        }
    }

    @Override
    public void onReceiveValue(final Object value) {
        // The value must be a Map of origins, or null.
        handleResult((Map) value);
    }
}
