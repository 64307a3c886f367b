/*
 * Posted by the login callback to open SignUpCompleteActivity through the base activity, passing
 * the bundle of login fields it was built with.
 */
package com.welderel;

import android.os.Bundle;

class SignUpCompleteRunnable implements Runnable {
    final WellcomeScreenLoginCallback callback;
    final Bundle bundle;

    SignUpCompleteRunnable(WellcomeScreenLoginCallback callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        callback.activity.getBaseActivity().openFragment(SignUpCompleteActivity.class, bundle);
    }
}
