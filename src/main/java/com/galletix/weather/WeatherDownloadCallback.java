/*
 * Bridges one WeatherManager download to a WeatherResultListener. A success is parsed and cached
 * by handleResponse, and an error goes straight to the listener. Every outcome removes the query
 * id from the pending map and drops the listener and URL.
 */
package com.galletix.weather;

import com.welderel.utils.NoOpDownloadListener;

class WeatherDownloadCallback extends NoOpDownloadListener {
    private final int requestId;
    private WeatherResultListener callback;
    private String url;
    final WeatherManager manager;

    public WeatherDownloadCallback(WeatherManager manager, int requestId, String url, WeatherResultListener callback) {
        this.manager = manager;
        this.requestId = requestId;
        this.url = url;
        this.callback = callback;
    }

    /**
     * After this, a repeated event finds callback and url null.
     */
    private void release() {
        manager.removePending(requestId);
        callback = null;
        url = null;
    }

    @Override
    public void onCancelled() {
        release();
    }

    @Override
    public void onError(int error) {
        if (callback != null) {
            callback.onError(error);
        }
        release();
    }

    @Override
    public void onResult(byte[] result) {
        // url is the cache key, so passing it makes handleResponse store the bytes. A call after
        // release parses the bytes but neither caches nor notifies, because url and callback are
        // null.
        manager.handleResponse(result, requestId, url, callback);
        release();
    }
}
