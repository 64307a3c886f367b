/*
 * Wraps a WeatherResultListener behind a weak reference, so a pending weather request does not
 * keep the real listener reachable. Each callback reads the reference once and forwards only if
 * the target has not been collected; otherwise the result or error is dropped.
 */
package com.galletix.weather;

import java.lang.ref.WeakReference;

public final class WeakWeatherResultListener implements WeatherResultListener {

    protected final WeakReference<WeatherResultListener> listenerRef;

    public WeakWeatherResultListener(WeatherResultListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public final WeatherResultListener getListener() {
        return listenerRef.get();
    }

    @Override
    public void onResult(int queryId, RecordMap<WeatherRecord> result, boolean showWeatherErrorMessage) {
        // A local copy keeps the target from being cleared between the null check and the call.
        WeatherResultListener listener = getListener();
        if (listener!=null) {
            listener.onResult(queryId, result, showWeatherErrorMessage);
        }
    }

    @Override
    public void onError(int r) {
        WeatherResultListener listener = getListener();
        if (listener!=null) {
            listener.onError(r);
        }
    }
}
