/*
 * Clears the temporary login web view. In a finally block it then sets lock[0] to TRUE and wakes
 * every thread waiting on the array, so waiters are released even if clearing throws.
 */
package com.welderel;

import android.content.Context;

/**
 * Release temporary webview and mark it as complete
 */
final class LoginCleanupRunnable implements Runnable {
    final Context context;
    final Boolean[] lock;

    LoginCleanupRunnable(final Context context, final Boolean[] lock) {
        this.context = context;
        this.lock = lock;
    }

    @Override
    public void run() {
        try {
            LoginUtils.clearTempWebView(context);
        } finally {
            // notifyAll needs the array's monitor, hence the synchronized block.
            synchronized (lock) {
                lock[0] = Boolean.TRUE;
                lock.notifyAll();
            }
        }
    }
}
