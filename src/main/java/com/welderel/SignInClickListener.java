/*
 * Reads the login and password fields, shows a progress message with the signing-in and
 * please-wait strings, and then calls the manager's login, passing the activity twice.
 */
package com.welderel;

import android.view.View;
import android.widget.EditText;

class SignInClickListener implements View.OnClickListener {
	SignInClickListener(final LinkedInSignInActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		EditText userName = (EditText) activity.findViewById(R.id.edit_login);
		EditText password = (EditText) activity.findViewById(R.id.edit_password);

		// An empty field gives an empty string, not null, and no value is checked before login.
		String userNameValue = userName.getText().toString();
		String passwordValue = password.getText().toString();
		activity.showProgress(activity.getString(R.string.signing_in_msg), activity.getString(R.string.plz_wait_msg), false);

		activity.manager.login(activity, userNameValue, passwordValue, activity);
	}

	final LinkedInSignInActivity activity;
}
