/*
 * Posted after a successful login by a returning user, to call finishSignIn(true) on the welcome
 * screen activity.
 */
package com.welderel;

class ProgressToggleRunnable implements Runnable {
    final WellcomeScreenLoginCallback callback;

    ProgressToggleRunnable(WellcomeScreenLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finishSignIn(true);
    }
}
