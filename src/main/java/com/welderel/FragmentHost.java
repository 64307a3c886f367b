package com.welderel;

import android.app.Activity;

import com.welderel.base.BaseFragment;

/**
 * The screen host of a fragment (or of an activity); the logic is ActivityHost's.
 */
public class FragmentHost extends ActivityHost {

    public FragmentHost(Activity activity) {
        super(activity);
    }

    public FragmentHost(BaseFragment fragment) {
        super(fragment);
    }

    public FragmentHost(BaseFragment fragment, ToggleSettings settings) {
        super(fragment, settings);
    }
}
