/*
 * Clears IntentUtils.toastShown so that dialPhone can show its toast again.
 */
package com.welderel.utils;

final class ToastFlagReset implements Runnable {
    @Override
    public void run() {
        IntentUtils.toastShown = false;
    }
}
