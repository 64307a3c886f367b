/*
 * Carries the error from a failed weather request to the service's logWeatherError once
 * service.postRunnable runs it.
 */
package com.welderel;

class WeatherErrorRunnable implements Runnable {
    final WeatherRequestCallback parent;
    final Throwable error;

    WeatherErrorRunnable(final WeatherRequestCallback callback,
                         final Throwable th) {
        parent = callback;
        error = th;
    }

    @Override
    public void run() {
        parent.service.logWeatherError(error);
    }
}
