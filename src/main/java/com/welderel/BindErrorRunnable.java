/*
 * When run, hides the bind activity's progress dialog and then shows the stored message as a long
 * toast through the application context.
 */
package com.welderel;

import android.widget.Toast;

class BindErrorRunnable implements Runnable {
    final BindWmAccountToFacebookActivity activity;
    final String message;

    BindErrorRunnable(BindWmAccountToFacebookActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.hideProgressDialog();
        Toast.makeText(AppContext.getContext(), this.message, Toast.LENGTH_LONG).show();
    }
}
