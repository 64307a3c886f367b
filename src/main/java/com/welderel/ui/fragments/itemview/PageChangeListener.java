/*
 * Keeps the item screen in step with the pager. Pull-to-refresh is switched off while pages scroll
 * and back on when the pager goes idle. Each page selection updates the action bar title, the
 * action buttons on non-tablet devices, page tracking and the navigation buttons.
 */
package com.welderel.ui.fragments.itemview;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.welderel.LocalApplication;
import com.welderel.utils.PageTracker;

class PageChangeListener implements OnPageChangeListener {
    final ItemViewRootFragment fragment;

    PageChangeListener(ItemViewRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // re-enable pull-to-refresh only once the pager is idle
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            fragment.swipeRefresh.setEnabled(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // disable pull-to-refresh on page scroll
        fragment.swipeRefresh.setEnabled(false);
    }

    @Override
    public void onPageSelected(int position) {
        // Title and item are both looked up by the pager position, so fragment.titles and
        // fragment.items must line up with the pages index for index.
        String title = fragment.titles.get(position);
        fragment.getActionBar().setTitle(title);

        if (!fragment.isTabletDevice()) {
            fragment.setupActionButtons(fragment.items.get(position));
        }
        PageTracker.trackPage(getClass().getSimpleName(), (LocalApplication) fragment.getActivity().getApplication(), fragment.items.get(position).getTrackingName());
        fragment.updateNavButtons(position);
    }
}
