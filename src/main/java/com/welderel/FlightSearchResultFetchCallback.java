/*
 * Listener for a flight-search HTTP request, tied to one result screen and one cache key.
 * onSuccess asks the screen to parse the bytes and caches them if parsing succeeds. onFailure
 * posts an error runnable to the screen's handler. onFinish clears the screen's pending-request
 * reference and, unless the screen is being removed, posts a runnable that hides the progress
 * dialog.
 */
package com.welderel;

import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

import java.lang.ref.WeakReference;

class FlightSearchResultFetchCallback implements ResultListener<byte[]> {
    private final String cacheKey;
    final FlightSearchResultActivity activity;

    public FlightSearchResultFetchCallback(FlightSearchResultActivity activity, String cacheKey) {
        this.activity = activity;
        this.cacheKey = cacheKey;
    }

    /**
     * Clears the screen's weak reference only while it still points at this future, so a newer
     * request stored there is left untouched.
     */
    public void onRelease(ResultFuture<?> future) {
        WeakReference<RequestTask<?>> mReference = activity.pendingRequest;
        if (mReference != null && mReference.get() == future) {
            mReference.clear();
        }
    }

    @Override
    public void onRequestStart(ResultFuture<?> future) {
    }

    @Override
    public void onFailure(ResultFuture<?> future, Throwable exception, int statusCode) {
        // The error work is posted to the screen's handler instead of running inside this
        // callback.
        activity.getHandler().post(new FlightSearchResultErrorRunnable(FlightSearchResultFetchCallback.this));
    }

    @Override
    public void onSuccess(ResultFuture<?> future, byte[] result) {
        // Bytes are cached for one hour under cacheKey only when parseResponse returns true, so a
        // reply that fails to parse is not cached.
        if (activity.parseResponse(result)) {
            activity.cache.put(cacheKey, result, 60 * 60 * 1000L /* one hour */);
        }
    }

    @Override
    public void onFinish(ResultFuture<?> future) {
        // Release runs first, so the pending reference is cleared even when the screen is being
        // removed and no progress hide is posted.
        onRelease(future);
        if (!activity.isRemoving()) {
            activity.getHandler().post(new FlightSearchResultHideProgressRunnable(FlightSearchResultFetchCallback.this));
        }
    }
}
