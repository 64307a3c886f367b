/*
 * Ignores touch input unless paging has been enabled. Through reflection on ViewPager's private
 * mScroller and sInterpolator fields, it also swaps the pager's scroller for a ScaledScroller that
 * uses the same interpolator. setScrollDurationFactor passes its value on to that scroller.
 */
package com.welderel.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class NonSwipeableViewPager extends ViewPager {
	/**
	 * False by default, so swiping stays off until setPagingEnabled(true) is called.
	 */
	private boolean pagingEnabled;
	private ScaledScroller scroller = null;

	public NonSwipeableViewPager(Context context) {
		super(context);
		replaceScroller();
	}

	public NonSwipeableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		replaceScroller();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, the pager neither intercepts nor consumes touch events. Page changes made
		// in code are not affected.
		return this.pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	private void replaceScroller() {
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true); 
			
			// sInterpolator is static, hence the null receiver.
			scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			//ignore
		}
	}
	
	public void setScrollDurationFactor(double scrollFactor) {
		scroller.setScaleFactor(scrollFactor);
	}
}
