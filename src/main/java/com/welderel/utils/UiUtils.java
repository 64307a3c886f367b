package com.welderel.utils;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Action bar helpers for the drawer-shell screens.
 */
public class UiUtils {

    /**
     * Sets the custom view (null for none) and replaces all display options of the activity's
     * action bar, e.g. 7 = use logo | show home | home as up, with no title.
     */
    public static void applyActionBarStyle(AppCompatActivity activity, View customView, int displayOptions) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setCustomView(customView);
        actionBar.setDisplayOptions(displayOptions);
    }
}
