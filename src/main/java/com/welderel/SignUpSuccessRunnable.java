/*
 * Finishes a successful sign up in SignUpActivity. It hides the progress dialog, sets RESULT_OK
 * and saves the email and password as the login string, then sends the SignUp event and tracks
 * SigningUp. After marking the first run, it passes an intent with EXTRA_FIRST_ENCOUNTER and
 * INITIATE_SERVICES set to finishFragmentForResult.
 */
package com.welderel;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

class SignUpSuccessRunnable implements Runnable {
    final SignUpActivity activity;

    SignUpSuccessRunnable(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideProgressDialog();
        activity.getActivity().setResult(Activity.RESULT_OK);
        AppSettings settings = AppSettings.getInstance(AppContext.getContext());
        settings.setLoginStringAndClearMmsg(activity.email, activity.password);
        AppsFlyerLib.sendTrackingWithEvent(AppContext.getContext(), "SignUp", "");
        activity.getDelegate().trackScreen(activity.getLocalApp(), "SigningUp");
        Intent signupServicesIntent = new Intent();
        signupServicesIntent.putExtra("EXTRA_FIRST_ENCOUNTER", true);
        signupServicesIntent.putExtra("INITIATE_SERVICES", true);
        // Mark the first run.
        settings.setFirstRun(true);
        activity.finishFragmentForResult(4, 0, signupServicesIntent);
    }
}
