/*
 * Hands a received record, possibly null, to the listener on the handler thread. It is posted
 * after parseRecord has already started the audio download, and it does nothing once reset has
 * cleared the listener.
 */
package com.galletix.weather;

class RecordDelivery implements Runnable {
    final WeatherCasterFetcher fetcher;
    final WeatherCasterRecord record;

    RecordDelivery(WeatherCasterFetcher fetcher, WeatherCasterRecord record) {
        this.fetcher = fetcher;
        this.record = record;
    }

    @Override
    public void run() {
        WeatherCasterListener listener = fetcher.getListener();
        if (listener==null) {
            return;
        }
        listener.onRecordReceived(fetcher, record);
    }
}
