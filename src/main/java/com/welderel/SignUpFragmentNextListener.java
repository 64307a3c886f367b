/*
 * Click handler that hands the sign-up button press straight to the fragment's submitSignUp.
 */
package com.welderel;

import android.view.View;

class SignUpFragmentNextListener implements View.OnClickListener {

	final SignUpFragment fragment;
	
	SignUpFragmentNextListener(SignUpFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		
		fragment.submitSignUp();
		
	}
	
}
