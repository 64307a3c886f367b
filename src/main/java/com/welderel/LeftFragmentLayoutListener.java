/*
 * One-shot layout listener: once the fragment's view is laid out, it shows the host's split holder
 * when the current fragment is a BaseLeftFragment or a subclass.
 */
package com.welderel;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welderel.base.MainActivity;
import com.welderel.utils.IntentUtils;

class LeftFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final BaseLeftFragment fragment;
	final View view;

	LeftFragmentLayoutListener(final BaseLeftFragment fragment, final View view)
	{
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onGlobalLayout()
	{
		// Skipped while the fragment is detached; the host must be a MainActivity or the cast
		// throws.
		if ((fragment.getActivity() != null)
				&& (BaseLeftFragment.class
						.isAssignableFrom(((MainActivity) fragment.getActivity()).getCurrentFragment()
								.getClass()))) {
			((MainActivity) fragment.getActivity()).showSplitHolder();
		}

		// Removed whether or not anything was shown, so it acts only once.
		IntentUtils.removeLayoutListener(view, this);
	}
};
