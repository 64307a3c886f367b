package com.welderel;

import com.welderel.utils.DebugLog;
import com.welderel.utils.PageTracker;
import com.welderel.utils.StringUtils;

/**
 * Validates the entered credentials and signs in.
 */
class SignInBaseLoginRunnable implements Runnable {
    final SignInBaseFragment fragment;

    SignInBaseLoginRunnable(final SignInBaseFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        // Progress is hidden even when validation fails, so the user can correct the fields.
        fragment.getRootActivity().hideProgress();

        String email = fragment.emailField.getText().toString();
        String password = fragment.passwordField.getText().toString();

        // Checks run in order and stop at the first failure, so at most one field shows an error.
        if (email == null || email.length() == 0) {
            fragment.emailField.setError(fragment.getString(R.string.error_empty_field));
        } else if (!StringUtils.isValidEmail(email)) {
            DebugLog.logDebug("wm", "onLogin email invalid = " + email);
            fragment.emailField.setError(fragment.getString(R.string.error_invalid_email));
        } else if (password == null || password.length() == 0) {
            fragment.passwordField.setError(fragment.getString(R.string.error_empty_field));
        } else {
            // There is no marketing step here: valid input is always saved, tracked and finished.
            // Saving the new credentials also lifts the stop that refused credentials or a sign-out left.
            AppSettings settings = AppSettings.getInstance(AppContext.getContext());
            settings.setLoginStringAndClearMmsg(email, password);
            PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
                    (LocalApplication) fragment.getRootActivity().getApplication(), "LogIn");
            fragment.finishWithSignInResult();
        }
    }
}
