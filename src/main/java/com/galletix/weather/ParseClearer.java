/*
 * Runs on the fetcher's handler to drop the finished parse task, so isBusy no longer counts it.
 */
package com.galletix.weather;

class ParseClearer implements Runnable {

    final ParseCallback parseCallback;

    ParseClearer(ParseCallback parseCallback) {
        this.parseCallback = parseCallback;
    }

    @Override
    public void run() {
        parseCallback.fetcher.clearParseTask();
    }
}
