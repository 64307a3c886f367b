/*
 * Click handler for the Facebook button on the login page. It logs facebook_btn_click, and only
 * when notifyIfNoNetwork returns true does it put the activity's Facebook helper into sharing mode
 * and start its login.
 */
package com.welderel;

import android.view.View;

import com.welderel.utils.NetworkUtils;

class FacebookButtonListener implements View.OnClickListener {
    final ActivityPagerAdapter adapter;

    FacebookButtonListener(ActivityPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.getDelegate().trackScreen(adapter.activity.getLocalApp(), "facebook_btn_click");
        if (NetworkUtils.notifyIfNoNetwork(adapter.activity.getActivity())) {
            adapter.activity.facebookHelper.setSharing(true);
            adapter.activity.facebookHelper.login();
        }
    }
}
