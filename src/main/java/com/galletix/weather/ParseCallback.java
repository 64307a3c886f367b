/*
 * Receives events for the audio download started by WeatherCasterFetcher.parseRecord and re-posts
 * each one to the fetcher's handler as a Runnable, so clearing the parse task and notifying the
 * listener happen on the handler's thread.
 */
package com.galletix.weather;

import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http2.ResultListener;
import com.welderel.utils.http.CachedResponse;

final class ParseCallback implements ResultListener<CachedResponse> {

    final WeatherCasterFetcher fetcher;

    ParseCallback(WeatherCasterFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onFinish(ResultFuture<?> future) {
        fetcher.handler.post(new ParseClearer(this));
    }

    @Override
    public void onRequestStart(ResultFuture<?> future) {}

    @Override
    public void onSuccess(ResultFuture<?> future, CachedResponse result) {
        fetcher.handler.post(new ParseResultNotifier(this, result));
    }

    @Override
    public void onFailure(ResultFuture<?> future, Throwable t, int statusCode) {
        fetcher.handler.post(new ParseErrorNotifier(this, t));
    }

}
