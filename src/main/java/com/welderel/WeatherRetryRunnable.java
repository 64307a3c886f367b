package com.welderel;

class WeatherRetryRunnable implements Runnable {
    final WeatherRequestCallback parent;

    WeatherRetryRunnable(WeatherRequestCallback callback) {
        parent = callback;
    }

    @Override
    public void run() {
        // Clears the pending request after a cancellation.
        parent.service.clearPendingRequest();
    }
}
