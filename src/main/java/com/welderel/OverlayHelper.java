package com.welderel;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Shows the home tutorial overlay over the drawer-shell home, or takes it away.
 */
class OverlayHelper {

	private final BaseActivity mActivity;

	OverlayHelper(Context context) {
		mActivity = (BaseActivity) context;
	}

	/** The empty arguments let the tutorial's close button finish it. */
	void show() {
		mActivity.openFragment(HomeTutorial.class, new Bundle());
	}

	void hide() {
		Fragment overlay = mActivity.getSupportFragmentManager().findFragmentByTag(HomeTutorial.class.getName());
		if (overlay != null) {
			((HomeTutorial) overlay).finishFragment();
		}
	}
}
