/*
 * When the sign-up progress dialog is cancelled, re-enables the sign-up button and cancels the
 * registration request held by the task.
 */
package com.welderel;

import android.content.DialogInterface;

class SignUpFragmentCancelListener implements DialogInterface.OnCancelListener {

	final SignUpFragmentSigningUpTask task;
	
	SignUpFragmentCancelListener(SignUpFragmentSigningUpTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.fragment.signUpButton.setEnabled(true);
		task.request.cancelRequest();
	}
	
}
