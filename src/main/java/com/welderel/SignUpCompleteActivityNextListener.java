/*
 * Click handler for the sign-up completion form's next button. It checks the name first, then the
 * city, and only when both pass does it store the home city, hide the keyboard and complete
 * sign-up.
 */
package com.welderel;

import android.view.View;
import android.widget.Toast;

class SignUpCompleteActivityNextListener implements View.OnClickListener {

	final SignUpCompleteActivity activity;
	
	SignUpCompleteActivityNextListener(SignUpCompleteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		String name = activity.nameField.getText().toString();
		String city = activity.cityField.getText().toString();
		if (name.equals("")) {
			activity.nameField.setError(activity.getString(R.string.signup_no_name_error_txt));
			
		} else if (city.equals("") || activity.selectedCity == null) {
			// Shown when the city text is empty or no city was picked, so typed text without a
			// selection still fails.
			Toast.makeText(AppContext.getContext(), activity.getString(R.string.signup_no_city_error_txt), Toast.LENGTH_SHORT).show();
			
		} else {
			AppSettings appSettings = AppSettings.getInstance(AppContext.getContext());
			if (activity.selectedCity != null) {
				appSettings.setHomeCity(activity.selectedCity);
			}
			
			activity.closeVirtualKeyboard(activity.cityField);
			activity.completeSignUp();			
		}
	}

}
