/*
 * Sign-in click handler for the fragment-based welcome pager. It logs signin_btn_click, then swaps
 * a new SignInFragment into content_frame of the root activity and adds it to the back stack, so
 * Back returns to the welcome screen.
 */
package com.welderel;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welderel.utils.PageTracker;

class WelcomeSignInClickListener implements View.OnClickListener {
    final WelcomePagerAdapter adapter;

    WelcomeSignInClickListener(WelcomePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        PageTracker.trackPage(adapter.fragment.getRootActivity().getClass().getSimpleName(), (LocalApplication) adapter.fragment.getRootActivity().getApplication(), "signin_btn_click");
        SignInFragment signInFragment = new SignInFragment();
        Bundle bundle = new Bundle();
        // The arguments set the action bar title to the sign-in string and turn on the home-as-up
        // flag.
        bundle.putString("actionbar_title_key", adapter.fragment.getString(R.string.sign_in_sign_in));
        bundle.putBoolean("actionbar_home_as_up_enabled", true);
        // A user's own sign-out reaches the welcome screen with the alert suppressed; the form keeps that
        bundle.putBoolean("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", adapter.fragment.getRootActivity().getIntent().getBooleanExtra("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", false));
        signInFragment.setArguments(bundle);
        FragmentTransaction ft = adapter.fragment.getRootActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, signInFragment, signInFragment.getFragmentTag());
        ft.addToBackStack(signInFragment.getFragmentTag());
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state; the change is lost if that saved state is later restored.
        ft.commitAllowingStateLoss();
    }
}
