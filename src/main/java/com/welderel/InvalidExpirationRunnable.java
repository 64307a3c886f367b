/*
 * Deferred step of FacebookDialogListener: when run, it passes the expiration message to
 * showMessage on the listener's activity's base activity, with true as the second argument.
 */
package com.welderel;

class InvalidExpirationRunnable implements Runnable {
    InvalidExpirationRunnable(FacebookDialogListener dialogListener, String expirationMessage) {
        this.dialogListener = dialogListener;
        this.expirationMessage = expirationMessage;
    }

    final FacebookDialogListener dialogListener;
    final String expirationMessage;

    @Override
    public void run() {
        dialogListener.activity.getBaseActivity().showMessage(expirationMessage, true);
    }
}
