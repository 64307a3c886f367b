/*
 * Sign-in button handler for the activity-based welcome pager: it logs signin_btn_click, then has
 * the base activity open SignInActivity with no arguments.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;

class SignInButtonListener implements View.OnClickListener {
    final ActivityPagerAdapter adapter;

    SignInButtonListener(ActivityPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.getDelegate().trackScreen(adapter.activity.getLocalApp(), "signin_btn_click");
        adapter.activity.getBaseActivity().openFragment(SignInActivity.class, (Bundle) null);
    }
}
