/*
 * Validates SignInActivity's email and password after closing its progress dialog, marking the
 * first failing field with an error. Valid input is saved as the login string and tracked as
 * LogIn. If showMarketingIfNeeded returns false, sign in finishes here; otherwise the user is
 * marked logged in instead of finishing.
 */
package com.welderel;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

/**
 * Validates the entered credentials and signs in.
 */
class SignInLoginRunnable implements Runnable {
    final SignInActivity activity;

    SignInLoginRunnable(final SignInActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        activity.hideProgressDialog();

        String email = activity.emailField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // Checks run in this order and stop at the first failure: empty email, invalid email,
        // empty password. Only one error is set per run.
        if (email == null || email.length() == 0) {
            activity.emailField.setError(activity.getString(R.string.error_empty_field));
        } else if (!StringUtils.isValidEmail(email)) {
            DebugLog.logDebug("wm", "onLogin email invalid = " + email);
            activity.emailField.setError(activity.getString(R.string.error_invalid_email));
        } else if (password == null || password.length() == 0) {
            activity.passwordField.setError(activity.getString(R.string.error_empty_field));
        } else {
            AppSettings settings = AppSettings.getInstance(AppContext.getContext());
            settings.setLoginString(email, password);
            activity.getDelegate().trackScreen(activity.getLocalApp(), "LogIn");

            UserProfile profile = settings.getUserProfile();

            if (!activity.showMarketingIfNeeded(settings, profile)) {
                activity.finishWithSignInResult();

            } else {
                settings.setLoggedIn(true);
            }
        }
    }
}
