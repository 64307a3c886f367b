package com.welderel;

import android.view.ViewTreeObserver;

import com.welderel.base.MainActivity;
import com.welderel.utils.IntentUtils;

/**
 * One-shot layout listener that shows the full layout once the fragment's view is laid out,
 * if the fragment is visible or switches to full mode automatically.
 */
class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	MainLayoutListener(final BaseFullFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
		// Removed first so it runs only once, even when the checks below fail or later layouts
		// happen.
		IntentUtils.removeLayoutListener(fragment.getView(), this);
		
		// A null activity means the fragment is detached. The cast assumes the host is a
		// MainActivity.
		if (fragment.getActivity() != null && 
				(fragment.isContainerVisible() || fragment.isAutoFullSwitch()) &&
				!((MainActivity)fragment.getActivity()).isFullLayoutVisible()) {
			// force show full layout
			((MainActivity)fragment.getActivity()).showFullLayout();
		}
	}
	
	final BaseFullFragment fragment;
}
