package com.welderel;

import com.galletix.weather.WeatherCasterRecord;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

/**
 * Each outcome reaches the service through postRunnable, not on the request's callback thread.
 */
final class WeatherRequestCallback implements ResultListener<WeatherCasterRecord> {
    final NotificationService service;

    WeatherRequestCallback(final NotificationService _service) {
        service = _service;
    }

    @Override
    public void onRequestStart(final ResultFuture<?> task) {
    }

    public void onRequestCancelled(final ResultFuture<?> task) {
        // A cancelled request only clears the pending request; nothing is re-sent.
        service.postRunnable(new WeatherRetryRunnable(this));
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
     * Nothing to do once the request ends; each outcome is handled separately.
     */
    @Override
    public void onFinish(final ResultFuture<?> task) {
    }
}
