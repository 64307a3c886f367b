package com.welderel.ui.activities.exclusive;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.welderel.utils.DebugLog;

/**
 * Keeps a position-to-fragment map next to the framework's own fragment cache, so callers can
 * reach live tab fragments through getFragment.
 */
public class HomeTabsPagerAdapter extends FragmentPagerAdapter {

	final HomeTabsRootActivity activity;
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public HomeTabsPagerAdapter(HomeTabsRootActivity ht, FragmentManager fm) {
		super(fm);
		this.activity = ht;
	}

	public Fragment getFragment(int position) {
		return fragments.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed before the superclass detaches it, so getFragment stops returning this fragment
		// from here on.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return activity.offscreenPageLimit;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.createFragment(position, activity.hasBookingTab);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages.
		// Changes to hasBookingTab then reach getItem and getPageTitle.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public long getItemId(int position) {
		// One id per tab: Services keeps id 3 without the Booking tab, so a cached fragment is only reused for its own tab.
		return !activity.hasBookingTab && position == 2 ? 3 : position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getTabTitle(position, activity.hasBookingTab);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
		if (state != null) {
			Bundle bundle = (Bundle) state;
			int fc = 0;
			// Positions come from a running counter in keySet iteration order, not from the key
			// text. Only keys starting with "f" are read.
			for (String key : bundle.keySet()) {
				if (key.startsWith("f")) {
					Fragment f = activity.getSupportFragmentManager().getFragment(bundle, key);
					if (f != null) {
						fragments.put(fc++, f);
					} else {
						if (DebugLog.isDebugEnabled()) {
							DebugLog.logDebug("HTRA.restoreState", "Bad fragment at key " + key);
						}
					}
				}
			}
		}
	}

}
