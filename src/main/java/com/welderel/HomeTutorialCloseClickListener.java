/*
 * Close tap handler that finishes the tutorial fragment with RESULT_OK and the request code stored
 * under EXTRA_REQUEST_CODE. Without arguments, the tap does nothing.
 */
package com.welderel;

import android.app.Activity;
import android.view.View;

class HomeTutorialCloseClickListener implements View.OnClickListener {
	
	final HomeTutorial tutorial;

	HomeTutorialCloseClickListener(HomeTutorial tutorial) {
		this.tutorial = tutorial;
	}
	
	@Override
	public void onClick(View v) {
		if (tutorial.getArguments() != null) {
			// Bundle.getInt returns 0 when the key is missing.
			int requestCode = tutorial.getArguments().getInt("EXTRA_REQUEST_CODE");
			tutorial.finishFragmentForResult(requestCode, Activity.RESULT_OK, null);
		}
	}

}
