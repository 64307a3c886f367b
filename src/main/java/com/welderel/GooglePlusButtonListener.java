/*
 * Click handler for the Google+ button on the login page. It logs googleplsu_btn_click, and only
 * when notifyIfNoNetwork returns true does it enable sharing on the activity's gplusHelper and
 * then call signIn.
 */
package com.welderel;

import android.view.View;

import com.welderel.utils.NetworkUtils;

class GooglePlusButtonListener implements View.OnClickListener {
    final ActivityPagerAdapter adapter;

    GooglePlusButtonListener(ActivityPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.getDelegate().trackScreen(adapter.activity.getLocalApp(), "googleplsu_btn_click");
        if (NetworkUtils.notifyIfNoNetwork(adapter.activity.getActivity())) {
            adapter.activity.gplusHelper.setSharing(true);
            adapter.activity.gplusHelper.signIn();
        }
    }
}
