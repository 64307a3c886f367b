/*
 * Carries an audio download failure to the handler thread, where the fetcher reports it through
 * onParseFailure if a listener is still set.
 */
package com.galletix.weather;

class ParseErrorNotifier implements Runnable {

    final ParseCallback parseCallback;
    final Throwable error;

    ParseErrorNotifier(ParseCallback parseCallback, Throwable error) {
        this.parseCallback = parseCallback;
        this.error = error;
    }

    @Override
    public void run() {
        parseCallback.fetcher.deliverParseError(error);
    }
}
