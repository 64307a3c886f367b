/*
 * Shows the trip_demo layout and returns 0 for the menu layout, with empty init and view-lookup
 * steps. newInstance attaches arguments only when they are non-null, so a null bundle leaves the
 * fragment with no arguments.
 */
package com.welderel.ui.fragments.sampletrip;

import android.os.Bundle;
import android.view.View;

import com.welderel.R;
import com.welderel.ui.fragments.RootFragment;

public class SampleTripFragment extends RootFragment {

    public static SampleTripFragment newInstance(Bundle args) {
        SampleTripFragment fragment = new SampleTripFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.trip_demo;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void getViewReferences(View v) {

    }
}
