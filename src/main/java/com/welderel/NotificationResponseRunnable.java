/*
 * Hands the cached response of a successful audio request to the service's handleAudioResult when
 * service.postRunnable runs it.
 */
package com.welderel;

import com.welderel.utils.http.CachedResponse;

class NotificationResponseRunnable implements Runnable {
    final NotificationRequestCallback parent;
    final CachedResponse response;

    NotificationResponseRunnable(NotificationRequestCallback callback, CachedResponse result) {
        parent = callback;
        response = result;
    }

    @Override
    public void run() {
        parent.service.handleAudioResult(response);
    }
}
