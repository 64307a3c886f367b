/*
 * Sign-up click handler for the fragment-based welcome pager. It logs signUp_btn_click and then
 * SignUp, and replaces content_frame with a new SignUpFragment titled with the sign_up string and
 * with its up arrow enabled.
 */
package com.welderel;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welderel.utils.PageTracker;

class WelcomeSignUpClickListener implements View.OnClickListener {
    final WelcomePagerAdapter adapter;

    WelcomeSignUpClickListener(WelcomePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        PageTracker.trackPage(adapter.fragment.getRootActivity().getClass().getSimpleName(), (LocalApplication) adapter.fragment.getRootActivity().getApplication(), "signUp_btn_click");
        PageTracker.trackPage(adapter.fragment.getRootActivity().getClass().getSimpleName(), (LocalApplication) adapter.fragment.getRootActivity().getApplication(), "SignUp");
        SignUpFragment signUpFragment = new SignUpFragment();
        Bundle bundle = new Bundle();
        bundle.putString("actionbar_title_key", adapter.fragment.getString(R.string.sign_up));
        bundle.putBoolean("actionbar_home_as_up_enabled", true);
        signUpFragment.setArguments(bundle);
        FragmentTransaction ft = adapter.fragment.getRootActivity().getSupportFragmentManager().beginTransaction();
        // The fragment's tag names both the replaced entry and the back-stack entry, so one Back
        // press pops straight to the welcome screen.
        ft.replace(R.id.content_frame, signUpFragment, signUpFragment.getFragmentTag());
        ft.addToBackStack(signUpFragment.getFragmentTag());
        // This allows committing after the activity has saved its state; the change may be dropped
        // if the activity is then restored from that state.
        ft.commitAllowingStateLoss();
    }
}
