/*
 * Receives the pager's page events, moves the strip's indicator and scrolls the layout to the tab,
 * then passes each event to the layout and to the client listener if one is set. The last scroll
 * state is kept, so a selection jumps the strip only when no drag or settle is running.
 */
package com.welderel.ui.customviews;

import android.support.v4.view.ViewPager;

/**
 * Keeps the tab strip in step with the pager, tells the layout about page changes and hands them on
 * to the client's listener.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final SlidingTabLayout layout;
	/**
	 * Starts at 0, which is ViewPager.SCROLL_STATE_IDLE.
	 */
	private int scrollState;

	TabPageChangeListener(SlidingTabLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int tabStripChildCount = layout.tabStrip.getChildCount();
		// Positions outside the tabs are dropped, so getChildAt below always returns a view.
		if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
			return;
		}
		layout.tabStrip.onViewPagerPageChanged(position, positionOffset);
		// Scrolls by the share of the tab's width already passed: offset 0.5 on a 200 px tab gives
		// 100.
		int extraOffset = (int) (positionOffset * layout.tabStrip.getChildAt(position).getWidth());
		layout.scrollToTab(position, extraOffset);
		layout.onPageScrolled(position, positionOffset, positionOffsetPixels);
		if (layout.pageChangeListener != null) {
			layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			layout.tabStrip.onViewPagerPageChanged(position, 0f);
			layout.scrollToTab(position, 0);
		}
		layout.onTabSelected(position);
		if (layout.pageChangeListener != null) {
			layout.pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		layout.onPageScrollStateChanged(state);
		if (layout.pageChangeListener != null) {
			layout.pageChangeListener.onPageScrollStateChanged(state);
		}
	}
}
