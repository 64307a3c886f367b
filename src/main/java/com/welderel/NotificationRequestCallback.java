/*
 * Result listener for the audio request that never calls the service directly: success, failure
 * and finish are each wrapped in a runnable and handed to service.postRunnable. Success leads to
 * handleAudioResult, failure to logAudioError and finish to clearAudioRequest. The start callback
 * does nothing, and the failure code is not passed on.
 */
package com.welderel;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;

final class NotificationRequestCallback implements ResultListener<CachedResponse> {
    final NotificationService service;

    NotificationRequestCallback(final NotificationService _service) {
        service = _service;
    }

    @Override
    public void onRequestStart(final ResultFuture<?> task) {
    }

    @Override
    public void onSuccess(final ResultFuture<?> task, final CachedResponse result) {
        service.postRunnable(new NotificationResponseRunnable(this, result));
    }

    @Override
    public void onFailure(final ResultFuture<?> task, final Throwable th, final int code) {
        service.postRunnable(new NotificationErrorRunnable(this, th));
    }

    /**
     * Once the request ends, whatever its outcome, the audio request is cleared; nothing is
     * re-sent.
     */
    @Override
    public void onFinish(final ResultFuture<?> task) {
        service.postRunnable(new NotificationRetryRunnable(this));
    }
}
