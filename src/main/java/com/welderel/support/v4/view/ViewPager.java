package com.welderel.support.v4.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The support ViewPager with two switches of its own: whether the pager's current child views are
 * removed when an adapter is set (false keeps pages declared in the layout), and how much more
 * horizontal than vertical a drag must be before the pager takes it.
 */
public class ViewPager extends android.support.v4.view.ViewPager
{
	private boolean mRemoveViews = false;
	private float mXDiffToYDiffFactor = 0;
	private float mDownX;
	private float mDownY;

	public ViewPager(Context context)
	{
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setRemoveViews(boolean removeViews)
	{
		mRemoveViews = removeViews;
	}

	public void setXDiffToYDiffFactor(float factor)
	{
		mXDiffToYDiffFactor = factor;
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		if (mRemoveViews)
		{
			removeAllViews();
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && mXDiffToYDiffFactor > 0
				&& Math.abs(ev.getX() - mDownX) < mXDiffToYDiffFactor * Math.abs(ev.getY() - mDownY))
		{
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
