package com.welderel;

class LoginCompleteRunnable implements Runnable {
    final LoginCallback2 callback;

    LoginCompleteRunnable(LoginCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Restores the buttons after a failed login so the user can try again.
        callback.session.hideProgress();
        callback.session.showErrorDialog();
        callback.activity.enableSocialButtons();
    }
}
