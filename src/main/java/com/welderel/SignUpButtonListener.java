/*
 * Sign-up button handler: it logs two events, signUp_btn_click and then SignUp, before asking the
 * base activity to open SignUpActivity with a null argument bundle.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;

class SignUpButtonListener implements View.OnClickListener {
    final ActivityPagerAdapter adapter;

    SignUpButtonListener(ActivityPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.getDelegate().trackScreen(adapter.activity.getLocalApp(), "signUp_btn_click");
        adapter.activity.getDelegate().trackScreen(adapter.activity.getLocalApp(), "SignUp");
        adapter.activity.getBaseActivity().openFragment(SignUpActivity.class, (Bundle) null);
    }
}
