package com.welderel;

class WeatherRetryRunnable implements Runnable {
    final WeatherRequestCallback parent;

    WeatherRetryRunnable(WeatherRequestCallback callback) {
        parent = callback;
    }

    @Override
    public void run() {
        // Clears the pending request once the request has ended.
        parent.service.clearPendingRequest();
    }
}
