/*
 * Handles the result of an asynchronous Facebook request for a BindWmAccountToFacebookActivity. A
 * successful response string goes to bindFacebookAccount and is then logged. Each failure callback
 * (Facebook error, file not found, I/O, malformed URL) logs its throwable under the activity's
 * TAG. It then calls onFacebookUpgradeFailed with an empty first argument and the fb_login_error
 * text, so the user sees the same error whatever failed. The state object is ignored in every
 * callback.
 */
package com.welderel;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;
import com.welderel.utils.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

class FacebookRequestListener implements AsyncFacebookRunner.RequestListener {
    FacebookRequestListener(BindWmAccountToFacebookActivity activity) {
        this.activity = activity;
    }

    final BindWmAccountToFacebookActivity activity;

    @Override
    public void onComplete(String response, Object state) {
        // Binding runs before logging, so the raw response is logged only after
        // bindFacebookAccount returns without throwing.
        activity.bindFacebookAccount(response);
        DebugLog.logDebug(BindWmAccountToFacebookActivity.TAG, "graph/me: " + response);
    }

    @Override
    public void onFacebookError(FacebookError e, Object state) {
        DebugLog.logErrorThrowable(BindWmAccountToFacebookActivity.TAG, "onFacebookError", e);
        activity.onFacebookUpgradeFailed("", activity.getString(R.string.fb_login_error));
    }

    @Override
    public void onFileNotFoundException(FileNotFoundException e, Object state) {
        DebugLog.logErrorThrowable(BindWmAccountToFacebookActivity.TAG, "onFileNotFoundException", e);
        activity.onFacebookUpgradeFailed("", activity.getString(R.string.fb_login_error));
    }

    @Override
    public void onIOException(IOException e, Object state) {
        DebugLog.logErrorThrowable(BindWmAccountToFacebookActivity.TAG, "onIOException", e);
        activity.onFacebookUpgradeFailed("", activity.getString(R.string.fb_login_error));
    }

    @Override
    public void onMalformedURLException(MalformedURLException e, Object state) {
        DebugLog.logErrorThrowable(BindWmAccountToFacebookActivity.TAG, "onMalformedURLException", e);
        activity.onFacebookUpgradeFailed("", activity.getString(R.string.fb_login_error));
    }
}
