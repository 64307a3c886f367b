/*
 * Ends a failed sign-in: hides progress, shows the error dialog and re-enables the login buttons.
 */
package com.welderel;

class SignInDoneTask implements Runnable {

    final LoginCallback parent;

    SignInDoneTask(
            LoginCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.session.hideProgress();
        parent.session.showErrorDialog();

        parent.fragment.enableLoginButtons();
    }
}
