/*
 * Handles a click on the Facebook button of the fragment-based welcome pager. It logs
 * facebook_btn_click under the simple class name of the root activity, and only when
 * notifyIfNoNetwork returns true does it enable sharing on facebookConnect and call login.
 */
package com.welderel;

import android.view.View;

import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;

class FacebookClickListener implements View.OnClickListener {
    final WelcomePagerAdapter adapter;

    FacebookClickListener(WelcomePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the application object to be a LocalApplication; any other type throws
        // ClassCastException.
        PageTracker.trackPage(adapter.fragment.getRootActivity().getClass().getSimpleName(), (LocalApplication) adapter.fragment.getRootActivity().getApplication(), "facebook_btn_click");
        if (NetworkUtils.notifyIfNoNetwork(adapter.fragment.getActivity())){
            adapter.fragment.facebookConnect.setSharing(true);
            adapter.fragment.facebookConnect.login();
        }
    }
}
