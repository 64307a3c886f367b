/*
 * One-shot global-layout listener. On the first layout pass it asks the activity, which must be a
 * MainActivity, to show its split holder if the fragment is attached and visible, then unregisters
 * itself.
 */
package com.welderel;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welderel.base.MainActivity;
import com.welderel.utils.IntentUtils;

class RightFragmentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final BaseRightFragment fragment;
	final View view;
	
	RightFragmentLayoutListener(BaseRightFragment fragment, View view) {
		
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {


		if (fragment.getActivity() != null && fragment.amIVisible())
			((MainActivity) fragment.getActivity()).showSplitHolder();

		IntentUtils.removeLayoutListener(view, this);
	}
}
