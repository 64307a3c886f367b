package com.welderel;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;

/**
 * Every outcome is handed to the service through postRunnable instead of being handled on the
 * request's callback thread.
 */
final class NotificationRequestCallback implements ResultListener<CachedResponse> {
    final NotificationService service;

    NotificationRequestCallback(final NotificationService _service) {
        service = _service;
    }

    @Override
    public void onRequestCancelled(final ResultFuture<?> task) {
        // A cancelled request only clears the audio request; nothing is re-sent.
        service.postRunnable(new NotificationRetryRunnable(this));
    }

    @Override
    public void onRequestSucceeded(final ResultFuture<?> task, final CachedResponse result) {
        service.postRunnable(new NotificationResponseRunnable(this, result));
    }

    @Override
    public void onRequestFailed(final ResultFuture<?> task, final Throwable th, final int code) {
        service.postRunnable(new NotificationErrorRunnable(this, th));
    }

    /**
     * Nothing to do once the request ends; each outcome is handled in its own callback.
     */
    @Override
    public void onRequestFinished(final ResultFuture<?> task) {
    }
}
