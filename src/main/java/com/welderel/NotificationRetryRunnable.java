package com.welderel;

class NotificationRetryRunnable implements Runnable {
    final NotificationRequestCallback parent;

    NotificationRetryRunnable(NotificationRequestCallback callback) {
        parent = callback;
    }

    @Override
    public void run() {
        // Clears the service's audio request once the request has ended.
        parent.service.clearAudioRequest();
    }
}
