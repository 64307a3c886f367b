/*
 * Completes a successful sign up from SignUpBaseFragment. It hides progress, sets RESULT_OK on the
 * host activity and saves the fragment's email and password as the login string. It also sends a
 * SignUp event through AppsFlyerLib and tracks SigningUp. After marking the first run, it passes
 * an intent flagged EXTRA_FIRST_ENCOUNTER and INITIATE_SERVICES to the fragment's own
 * onActivityResult.
 */
package com.welderel;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.welderel.utils.PageTracker;

class SignUpBaseSuccessRunnable implements Runnable {
    final SignUpBaseFragment fragment;

    SignUpBaseSuccessRunnable(SignUpBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getRootActivity().hideProgress();
        fragment.getActivity().setResult(Activity.RESULT_OK);
        AppSettings settings = AppSettings.getInstance(AppContext.getContext());
        settings.setLoginStringAndClearMmsg(fragment.email, fragment.password);
        AppsFlyerLib.sendTrackingWithEvent(AppContext.getContext(), "SignUp", "");
        PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
                (LocalApplication) fragment.getRootActivity().getApplication(), "SigningUp");
        Intent signupServicesIntent = new Intent();
        signupServicesIntent.putExtra("EXTRA_FIRST_ENCOUNTER", true);
        signupServicesIntent.putExtra("INITIATE_SERVICES", true);
        // Mark the first run.
        settings.setFirstRun(true);
        fragment.onActivityResult(4, 0, signupServicesIntent);
    }
}
