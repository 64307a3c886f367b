/*
 * Click handler for the sign-up completion fragment's next button. An empty name puts an error on
 * the name field, and a missing city shows a toast. Otherwise it saves the selected city as home
 * city, hides the soft keyboard and completes sign-up.
 */
package com.welderel;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class SignUpCompleteFragmentNextListener implements View.OnClickListener {

	final SignUpCompleteFragment fragment;
	
	SignUpCompleteFragmentNextListener(SignUpCompleteFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {

		String name = fragment.nameField.getText().toString();
		String city = fragment.cityField.getText().toString();
		if (name.equals("")) {
			fragment.nameField.setError(fragment.getString(R.string.signup_no_name_error_txt));
			
		} else if (city.equals("") || fragment.selectedCity == null) {
			// Reached when the city text is empty or no city was selected, so typed text alone is
			// not accepted.
			Toast.makeText(AppContext.getContext(), fragment.getString(R.string.signup_no_city_error_txt), Toast.LENGTH_SHORT).show();
			
		} else {
			AppSettings appSettings = AppSettings.getInstance(AppContext.getContext());
			if (fragment.selectedCity != null) {
				appSettings.setHomeCity(fragment.selectedCity);
			}
			
	        // Uses the city field's window token to close the keyboard before completeSignUp runs.
	        InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(fragment.cityField.getWindowToken(), 0);
			
			fragment.completeSignUp();			
		}
	}
	

}
