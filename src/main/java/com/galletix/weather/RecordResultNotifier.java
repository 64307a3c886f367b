/*
 * Moves a received forecast record onto the handler thread, where deliverRecord starts the audio
 * download and then posts a separate delivery to the listener.
 */
package com.galletix.weather;

class RecordResultNotifier implements Runnable {
    final RecordCallback recordCallback;
    final WeatherCasterRecord record;

    RecordResultNotifier(RecordCallback recordCallback, WeatherCasterRecord record) {
        this.recordCallback = recordCallback;
        this.record = record;
    }

    @Override
    public void run() {
        recordCallback.fetcher.deliverRecord(record);
    }
}
