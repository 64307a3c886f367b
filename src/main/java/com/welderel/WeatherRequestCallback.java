/*
 * Result listener for the weather request that never calls the service directly: success, failure
 * and finish are each wrapped in a runnable and handed to service.postRunnable. Success leads to
 * storeRecord, failure to logWeatherError and finish to clearPendingRequest. The start callback
 * does nothing, and the failure code is not passed on.
 */
package com.welderel;

import com.galletix.weather.WeatherCasterRecord;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

final class WeatherRequestCallback implements ResultListener<WeatherCasterRecord> {
    final NotificationService service;

    WeatherRequestCallback(final NotificationService _service) {
        service = _service;
    }

    @Override
    public void onRequestStart(final ResultFuture<?> task) {
    }

    @Override
    public void onSuccess(final ResultFuture<?> task, final WeatherCasterRecord result) {
        service.postRunnable(new WeatherRecordRunnable(this, result));
    }

    @Override
    public void onFailure(final ResultFuture<?> task, final Throwable th, final int code) {
        service.postRunnable(new WeatherErrorRunnable(this, th));
    }

    /**
     * Once the request ends, whatever its outcome, the pending request is cleared; nothing is
     * re-sent.
     */
    @Override
    public void onFinish(final ResultFuture<?> task) {
        service.postRunnable(new WeatherRetryRunnable(this));
    }
}
