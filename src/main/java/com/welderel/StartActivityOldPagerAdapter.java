/*
 * Pager adapter over a fixed array of prebuilt page views for the old start screen. Pages are
 * attached to and detached from the ViewPager directly, and restoreState, saveState and the update
 * hooks keep no adapter state.
 */
package com.welderel;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewParent;

import android.support.v4.view.PagerAdapter;
import com.welderel.support.v4.view.ViewPager;

class StartActivityOldPagerAdapter extends PagerAdapter {

	final StartActivityOld activity;
	protected final View[] views;
	
	public StartActivityOldPagerAdapter(StartActivityOld activity, View[] views) {
		this.activity = activity;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = null;

        if (views != null)
        {
            view = views[position];
            final ViewParent viewParent = view.getParent();

            // A view already in this pager is moved to the front if it is not already there. A
            // view owned by another parent is rejected with an exception. An unattached view is
            // inserted at the front.
            if (viewParent == container) {
                final ViewPager vp = (ViewPager) container;
                if (vp.getChildAt(0) != view) {
                    vp.removeView(view);
                    vp.addView(view, 0);
                }
            }
            else if (viewParent != null) {
                throw new IllegalStateException("The specified child already has a parent. You must call removeView() on the child's parent first.");
            }
            else
            {
            	((ViewPager) container).addView(view, 0);
            }
        }

		return view;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		
		View v = (View) object;
	    // Removes the page only while this pager is still its parent, so destroying a page that is
	    // already detached does nothing.
	    if (v.getParent() == container) {
	        ((ViewPager)container).removeView(v);
	    }
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		return container == object;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void finishUpdate(View container) {
	}

}
