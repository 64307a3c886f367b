/*
 * Records where each touch goes down, in both the intercept and touch paths. On release, reports a
 * tap to the listener with the current page index. Every event still goes to the pager's own
 * handling, so swiping keeps working.
 */
package com.welderel;

import android.content.Context;
import com.welderel.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A ViewPager that also reports a tap (a touch that did not move past the touch slop) on the
 * current page to its touch-click listener.
 */
public class TouchClickViewPager extends ViewPager {

    private PageSelectionListener touchClickListener;
    /**
     * The platform touch slop in pixels, already scaled for screen density.
     */
    private final int touchSlop;
    private float downX;
    private float downY;

    public TouchClickViewPager(Context context) {
        this(context, null);
    }

    public TouchClickViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchClickListener(PageSelectionListener listener) {
        touchClickListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The pager sees the down here even when a child view takes the touch, so the start point
        // is always fresh.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && touchClickListener != null
                && Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
            // Reports the page being shown, not a page worked out from the touch position.
            touchClickListener.onPageRequested(getCurrentItem());
        }
        // Returns the pager's own result, so tap detection never consumes events.
        return super.onTouchEvent(ev);
    }
}
