/*
 * On click, moves the welcome screen's view pager to index 1, which is its second page.
 */
package com.welderel;

import android.view.View;

class GoToSecondPageListener implements View.OnClickListener {

    final WelcomeScreenFragment fragment;

    GoToSecondPageListener(WelcomeScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        fragment.getViewPager().setCurrentItem(1);
    }
}
