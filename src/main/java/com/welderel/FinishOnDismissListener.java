/*
 * Finishes the given activity whenever a dialog it listens to is dismissed, whatever caused the
 * dismissal.
 */
package com.welderel;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	final Activity activity;
	
	FinishOnDismissListener(Activity activityToFinish) {
		this.activity = activityToFinish;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		this.activity.finish();
	}
}
