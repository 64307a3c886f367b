/*
 * Nested pager that stops its parent pager from intercepting touches once a drag is more
 * horizontal than vertical. Any touch or detach removes its pending idle runnable.
 * setParentInterceptView must be called before horizontal drags arrive, because onTouchEvent calls
 * the parent directly.
 */
package com.welderel.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welderel.support.v4.view.ViewPager;

public class TouchInterceptSlidingViewPager extends ViewPager {
	private float downX;
	private float downY;
	private android.support.v4.view.ViewPager parentPager;
	
	protected int scrollTolerance;
	
	/**
	 * Removed from the view's message queue on each touch and on detach, so it cannot run after
	 * the view leaves the window.
	 */
	Runnable idleCallback = new SlidingPagerRunnable(this);
	
	public TouchInterceptSlidingViewPager(Context context) {
		super(context);
	}
	
	public TouchInterceptSlidingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void cancelPendingCallback(){
		removeCallbacks(idleCallback); 
	}
	
	@Override
	protected void onDetachedFromWindow (){
		cancelPendingCallback();
		super.onDetachedFromWindow();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		cancelPendingCallback();
		
		if(event.getAction()==MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
		}
		if(event.getAction()==MotionEvent.ACTION_MOVE) {
            float currX = event.getX();
            float currY = event.getY();
            float dx = downX - currX;
            float dy = downY - currY;
            // Example: down at (100,100) and move to (60,90) gives dx 40 > dy 10, so the parent
            // may no longer intercept this gesture.
            if(Math.abs(dx)>Math.abs(dy)) {
                parentPager.requestDisallowInterceptTouchEvent(true);
            }
		}
		
		return super.onTouchEvent(event);
	}

	
	public void setParentInterceptView(android.support.v4.view.ViewPager pager) {
		parentPager = pager;
	}
	
}
