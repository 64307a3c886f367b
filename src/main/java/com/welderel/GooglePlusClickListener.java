/*
 * Google+ button handler for the fragment-based welcome pager: it logs googleplsu_btn_click and
 * connects to Google+ only if READ_CONTACTS is already granted.
 */
package com.welderel;

import android.view.View;

import com.galletix.utils.PermissionChecker;
import com.welderel.utils.PageTracker;

class GooglePlusClickListener implements View.OnClickListener {
    final WelcomePagerAdapter adapter;

    GooglePlusClickListener(WelcomePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        PageTracker.trackPage(adapter.fragment.getRootActivity().getClass().getSimpleName(), (LocalApplication) adapter.fragment.getRootActivity().getApplication(), "googleplsu_btn_click");
        if (PermissionChecker.hasPermission(adapter.fragment.getRootActivity(), "android.permission.READ_CONTACTS")) {
            adapter.fragment.connectGooglePlus();
        } else {
            // Without the permission, the root activity is asked to request it, with request code
            // 12321 and the fragment as the receiver; this click itself does not connect.
            adapter.fragment.getRootActivity().requestPermission("android.permission.READ_CONTACTS", 12321, adapter.fragment);
        }
    }
}
