/*
 * A RootFragment whose hooks all do nothing: both layout ids are 0, and the view lookup and init
 * steps are empty.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

import com.welderel.ui.fragments.RootFragment;

public class DailyPlanFragment extends RootFragment {

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View fragmentRoot) {

    }

    @Override
    protected void init() {

    }
}
