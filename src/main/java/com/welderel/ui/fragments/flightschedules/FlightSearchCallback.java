/*
 * Network listener for one flight-schedule request, carrying a tag used as the cache key. On
 * success the bytes go to the fragment's parser and are cached only if parsing succeeds. Failure
 * and cancel post Runnables to the fragment's handler instead of touching views directly. On
 * finish the fragment's pending-request reference is cleared, but only if it still points at this
 * request.
 */
package com.welderel.ui.fragments.flightschedules;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

import java.lang.ref.WeakReference;

class FlightSearchCallback
        implements ResultListener<byte[]> {
    final FlightSchedulesResultsFragment fragment;
    private final String tag;

    public FlightSearchCallback(FlightSchedulesResultsFragment plugin, String tagString) {
        fragment = plugin;
        tag = tagString;
    }

    @Override
    public void onRequestStart(ResultFuture<?> cResultFuture) {
    }

    @Override
    public void onFinish(ResultFuture<?> cResultFuture) {
        // The future is compared by identity. That way a newer request stored in pendingRequest is
        // not cleared when an older request finishes.
        WeakReference pendingRequest = fragment.pendingRequest;
        if (pendingRequest != null) {
            ResultFuture weakFuture = (ResultFuture) pendingRequest.get();
            if (weakFuture == cResultFuture) { pendingRequest.clear(); }
        }
    }

    @Override
    public void onFailure(ResultFuture<?> cResultFuture, Throwable throwable, int i) {
        fragment.getHandler().post(new NetworkErrorToastTask(this));
    }

    @Override
    public void onSuccess(ResultFuture<?> cResultFuture, byte[] data) {
        if (fragment.parseResponse(data)) {
            // keep the raw response for one hour
            fragment.responseCache.put(tag, data, 3600000L);
        }
    }

    public void onCancel(ResultFuture<?> cResultFuture) {
        // Skipped while the fragment is being removed, so no back navigation is triggered during
        // teardown.
        if (!fragment.isRemoving()) { fragment.getHandler().post(new BackPressTask(this)); }
    }
}
