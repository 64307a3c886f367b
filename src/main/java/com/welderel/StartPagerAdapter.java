package com.welderel;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages the three views that the start screen's layout already holds; the pager keeps them
 * (setRemoveViews(false)), so a page is only added when it is not in the pager yet.
 */
class StartPagerAdapter extends PagerAdapter {

    final StartActivity activity;

    StartPagerAdapter(StartActivity activity) {
        this.activity = activity;
    }

    private View getPage(int position) {
        return position == 0 ? activity.page1View : position == 1 ? activity.page2View : activity.page3View;
    }

    @Override
    public int getCount() {
        return StartActivity.pageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = getPage(position);
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pages belong to the layout and stay in the pager.
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
