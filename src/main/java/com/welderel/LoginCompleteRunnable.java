/*
 * Posted by the login callback's onError: it hides the session's progress, shows its error dialog,
 * then re-enables the social buttons.
 */
package com.welderel;

class LoginCompleteRunnable implements Runnable {
    final WellcomeScreenLoginCallback callback;

    LoginCompleteRunnable(WellcomeScreenLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.session.hideProgress();
        callback.session.showErrorDialog();
        callback.activity.enableSocialButtons();
    }
}
