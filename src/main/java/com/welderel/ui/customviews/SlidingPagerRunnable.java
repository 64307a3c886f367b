package com.welderel.ui.customviews;

/**
 * Run when the pager has been left idle: slides on to the next page, if there is one.
 */
class SlidingPagerRunnable implements Runnable {
	final TouchInterceptSlidingViewPager pager;

	SlidingPagerRunnable(TouchInterceptSlidingViewPager pager) {
		this.pager = pager;
	}

	@Override
	public void run() {
		if (pager.getAdapter() != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
	}
}
