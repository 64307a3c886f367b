/*
 * Carries a completed audio download to the handler thread, where the fetcher gives the response's
 * file store to onCacheLoaded unless the listener has been cleared.
 */
package com.galletix.weather;

import com.welderel.utils.http.CachedResponse;

class ParseResultNotifier implements Runnable {

    final ParseCallback parseCallback;
    final CachedResponse result;

    ParseResultNotifier(ParseCallback parseCallback, CachedResponse result) {
        this.parseCallback = parseCallback;
        this.result = result;
    }

    @Override
    public void run() {
        parseCallback.fetcher.deliverParsed(result);
    }
}
