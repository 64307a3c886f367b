/*
 * Carries the error from a failed audio request to the service's logAudioError once
 * service.postRunnable runs it.
 */
package com.welderel;

class NotificationErrorRunnable implements Runnable {
    final NotificationRequestCallback parent;
    final Throwable error;

    NotificationErrorRunnable(final NotificationRequestCallback callback,
                              final Throwable th) {
        parent = callback;
        error = th;
    }

    @Override
    public void run() {
        parent.service.logAudioError(error);
    }
}
