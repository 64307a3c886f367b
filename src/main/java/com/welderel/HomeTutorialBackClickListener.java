/*
 * Back tap handler that passes the tap to the activity's back handling only when the fragment has
 * arguments; otherwise the tap does nothing.
 */
package com.welderel;

import android.view.View;

class HomeTutorialBackClickListener implements View.OnClickListener {

	final HomeTutorialFragment fragment;

	HomeTutorialBackClickListener(HomeTutorialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.getArguments() != null) {
			fragment.getActivity().onBackPressed();
		}
	}

}
