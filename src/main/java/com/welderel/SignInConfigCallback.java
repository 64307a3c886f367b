/*
 * Reacts to the end of the configuration request on SignInActivity. Success logs at verbose level
 * and failure logs an error. Both paths post a layout update, so the screen refreshes however the
 * request ends.
 */
package com.welderel;

import com.welderel.utils.DebugLog;

/**
 * Refreshes the sign in screen once the configuration request finishes.
 */
class SignInConfigCallback implements ConfigurationCallback {
    final SignInActivity activity;

    SignInConfigCallback(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        DebugLog.logVerbose(SignInActivity.logTag, "onConfigurationRetrieved");
        activity.postLayoutUpdate();
    }

    @Override
    public void onFailure() {
        DebugLog.logError(SignInActivity.logTag, "Error retrieving configuration!");
        activity.postLayoutUpdate();
    }
}
