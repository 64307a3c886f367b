/*
 * Hands the weather record from a successful request to the service's storeRecord when
 * service.postRunnable runs it.
 */
package com.welderel;

import com.galletix.weather.WeatherCasterRecord;

class WeatherRecordRunnable implements Runnable {
    final WeatherRequestCallback parent;
    final WeatherCasterRecord record;

    WeatherRecordRunnable(WeatherRequestCallback callback, WeatherCasterRecord result) {
        parent = callback;
        record = result;
    }

    @Override
    public void run() {
        parent.service.storeRecord(record);
    }
}
