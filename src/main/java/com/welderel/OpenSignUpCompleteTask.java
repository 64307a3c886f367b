/*
 * Replaces the main content frame with a sign-up-complete fragment, passing the login metadata
 * plus an action bar title and an up-enabled flag.
 */
package com.welderel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welderel.ui.fragments.RootFragment;

class OpenSignUpCompleteTask implements Runnable {

    final Bundle bundle;

    final LoginCallback parent;

    OpenSignUpCompleteTask(LoginCallback parent, Bundle bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        Fragment fragment = new SignUpCompleteFragment();

        bundle.putString("actionbar_title_key", parent.fragment
                .getString(R.string.signup_complete_title_txt));
        bundle.putBoolean(
                "actionbar_home_as_up_enabled",
                true);

        fragment.setArguments(bundle);

        FragmentTransaction transaction = parent.fragment
                .getRootActivity().getSupportFragmentManager()
                .beginTransaction();

        // The cast requires this fragment to be a RootFragment, whose tag then names it in the
        // fragment manager.
        transaction.replace(R.id.content_frame, fragment,
                ((RootFragment) fragment).getFragmentTag());

        // Committing with state loss allowed avoids an exception if the activity has already saved
        // its state, but the change can then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
