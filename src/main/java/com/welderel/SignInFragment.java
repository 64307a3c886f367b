/*
 * Concrete sign-in fragment: init recolors the action bar and wires the email watcher, the sign-in
 * button and the forgot-password link. Pause and resume are reported to the host, which must be a
 * SinglePaneActivity.
 */
package com.welderel;

import android.graphics.drawable.ColorDrawable;
import android.text.util.Linkify;

import com.welderel.ui.activities.singlepane.SinglePaneActivity;

public class SignInFragment extends SignInBaseFragment {

    @Override
    protected void init() {
        initActionBar();

        emailField.addTextChangedListener(new SignInFragmentTextWatcher(this));
        signInButton.setOnClickListener(new SignInFragmentClearFocusListener(this));
        Linkify.addLinks(forgotPasswordView, Linkify.WEB_URLS);
        forgotPasswordView.setOnClickListener(new SignInFragmentLostPasswordListener(this));
    }

    @Override
    public void initActionBar() {
        super.initActionBar();
        getRootActivity().getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_bg)));
    }

    @Override
    public void onPause() {
        ((SinglePaneActivity)getActivity()).notifyPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SinglePaneActivity)getActivity()).notifyResumed();
    }
}
