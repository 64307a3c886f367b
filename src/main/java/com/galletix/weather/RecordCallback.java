/*
 * Receives events for the forecast record request started by WeatherCasterFetcher.load and
 * re-posts each one to the fetcher's handler. Clearing requestTask, delivering the record (which
 * may start the audio download) and reporting failures therefore all happen on the handler thread.
 */
package com.galletix.weather;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;

final class RecordCallback implements ResultListener<WeatherCasterRecord> {

    final WeatherCasterFetcher fetcher;

    RecordCallback(WeatherCasterFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onFinish(ResultFuture<?> future) {
        fetcher.handler.post(new RecordClearNotifier(this));
    }

    @Override
    public void onRequestStart(ResultFuture<?> future) {}

    @Override
    public void onSuccess(ResultFuture<?> future, WeatherCasterRecord result) {
        fetcher.handler.post(new RecordResultNotifier(this, result));
    }

    @Override
    public void onFailure(ResultFuture<?> future, Throwable t, int statusCode) {
        // statusCode is dropped, so only the throwable reaches the listener.
        fetcher.handler.post(new RecordErrorNotifier(this, t));
    }

}
