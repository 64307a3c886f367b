/*
 * Clears the service's postPending flag and only then asks it to schedule its shutdown check.
 */
package com.welderel;

class ResetNotificationRunnable implements Runnable {
    final NotificationService service;

    ResetNotificationRunnable(final NotificationService _service) {
        service = _service;
    }

    @Override
    public void run() {
        service.postPending = false;
        service.scheduleShutdownCheck();
    }
}
