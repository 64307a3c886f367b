/*
 * Global layout listener that, when a layout pass runs, casts the fragment's activity to
 * MainActivity to show the split holder, then hands itself and the view to
 * IntentUtils.removeLayoutListener. An activity of another type makes the cast throw
 * ClassCastException.
 */
package com.welderel;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welderel.base.MainActivity;
import com.welderel.utils.IntentUtils;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BaseLeftFragment fragment;
	final View view;
	LayoutReadyListener(BaseLeftFragment fragment, View view) {
		super();
		this.fragment = fragment;
		this.view = view;
	}
	@Override
	public void onGlobalLayout() {
		((MainActivity)fragment.getActivity()).showSplitHolder();
		IntentUtils.removeLayoutListener(view, this);
	}	
}
