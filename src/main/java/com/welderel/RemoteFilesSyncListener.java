/*
 * Download listener that ignores start, success and failure events and acts only when a request
 * finishes. It then clears the service's tracked request if that request is the one that finished,
 * tells callbacks with a null argument, and stops the service.
 */
package com.welderel;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;

import java.lang.ref.WeakReference;

class RemoteFilesSyncListener implements ResultListener<CachedResponse> {

    final RemoteFilesSyncService service;

    RemoteFilesSyncListener(RemoteFilesSyncService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(ResultFuture<?> downloadFuture, CachedResponse data) {
    }

    @Override
    public void onFailure(ResultFuture<?> downloadFuture, Throwable error, int status) {
    }

    @Override
    public void onFinish(ResultFuture<?> lifeCycle) {
        // The identity check runs under the service lock, so a newer request tracked in
        // ratesReference in the meantime is kept rather than cleared.
        synchronized (service.lock) {
            WeakReference<?> ratesReference = service.ratesReference;
            if (ratesReference != null && ratesReference.get() == lifeCycle) {
                service.ratesReference = null;
            }
        }
        service.broadcastToCallbacks(null);
        service.stopSelf();
    }

    @Override
    public void onRequestStart(ResultFuture<?> lifeCycle) {
    }

}
