/*
 * Click handler whose only action is to start the Facebook login flow on its
 * BindWmAccountToFacebookActivity.
 */
package com.welderel;

import android.view.View;

class CancelBindClickListener implements View.OnClickListener {
    CancelBindClickListener(BindWmAccountToFacebookActivity activity) {
        this.activity = activity;
    }

    final BindWmAccountToFacebookActivity activity;

    @Override
    public void onClick(View v) {
        activity.startFacebookLogin();
    }
}
