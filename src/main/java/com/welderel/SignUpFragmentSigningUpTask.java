/*
 * Runnable that records a "SigningUp" page view and shows the root activity's progress dialog. It
 * keeps both the fragment and the registration request so that the dialog's cancel listener can
 * re-enable the button and cancel that request.
 */
package com.welderel;

import com.welderel.money.RegistrationRequest;
import com.welderel.utils.PageTracker;

class SignUpFragmentSigningUpTask implements Runnable {

	final SignUpFragment fragment;
	final RegistrationRequest request;
	
	SignUpFragmentSigningUpTask(SignUpFragment fragment, RegistrationRequest request) {
		this.fragment = fragment;
		this.request = request;
	}
	
	@Override
	public void run() {
		PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
							  (LocalApplication)fragment.getRootActivity().getApplication(), 
							  "SigningUp");
		fragment.getRootActivity().showProgressDialog(fragment.getString(R.string.please_wait), fragment.getString(R.string.signing_up), new SignUpFragmentCancelListener(this));
	}
	
}
