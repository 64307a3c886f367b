/*
 * Validates the sign-up form and, when every field passes, saves the home city, checks the network
 * and starts registration. submitSignUp reads email, password, full name and city, marks each bad
 * field with an error, and goes on only if no error was set. init wires the sign-up button and the
 * agreement links, and the pause and resume overrides forward lifecycle events to the hosting
 * SinglePaneActivity.
 */
package com.welderel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.style.ClickableSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.welderel.money.RegistrationRequest;
import com.welderel.ui.activities.singlepane.SinglePaneActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

/**
 * Sign-up form: checks the entered email, password, full name and home city and sends the registration request.
 */
public class SignUpFragment extends SignUpBaseFragment {

	final void submitSignUp() {

		email = emailField.getText().toString();
		password = passwordField.getText().toString();

		boolean errorExists = false;

		if (null == email || email.length() == 0) {
			emailField.setError(getString(R.string.error_empty_field));
			errorExists = true;
		}

		// An empty email also reaches this check; when both checks fail, this later setError
		// replaces the empty-field message.
		if (!StringUtils.isValidEmail(email)) {
			DebugLog.logDebug("wm", "SignUp email invalid" + email);
			emailField.setError(getString(R.string.error_invalid_email));
			errorExists = true;
		}

		if (null == password || password.length() == 0) {
			passwordField.setError(getString(R.string.error_empty_field));
			errorExists = true;
		}

		// Passwords shorter than six characters are rejected, so a five-character entry gets the
		// minimum-length hint.
		if (password.length() < 6) {
			passwordField.setError(getString(R.string.hint_password_min6_chars));
			errorExists = true;
		}
		// validate the additional fields
		String name = nameField.getText().toString();
		String city = cityField.getText().toString();

		// Splits at the first whitespace only: "Ana Maria Lopez" gives first name "Ana" and last
		// name "Maria Lopez", while "Ana" alone leaves the last name empty and triggers the name
		// error below.
		String[] splits = name.trim().split("\\s", 2);
		String firstName = splits[0];
		String lastName = "";

		if (splits.length > 1) {
			lastName = splits[1];

		}

		if (name.equals("") || lastName.equals("")) {
			nameField.setError(getString(R.string.signup_no_name_error_txt));
			errorExists = true;
		}

		// A typed city is not enough; homeLocation must also have been set, or the city field is
		// flagged.
		if (city.equals("") || homeLocation == null) {
			cityField.setError(getString(R.string.signup_no_city_error_txt));
			errorExists = true;
		}

		// no errors
		if (!errorExists) {
			AppSettings settings = AppSettings.getInstance(AppContext.getContext());
			if (null != homeLocation) {
				// The home city is saved before the network check, so it is kept even when the
				// early return below stops the sign-up.
				settings.setHomeCity(homeLocation);
			}

			Context appContex = AppContext.getContext();

			if (!NetworkUtils.isNetworkConnected(appContex)) {
				Toast.makeText(appContex, appContex.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
				return;
			}

			// Disabled before the request starts so further taps cannot submit again; an offline
			// return above leaves the button enabled.
			signUpButton.setEnabled(false);
			dismissKeyboard();

			settings.setPrimaryUserIdentifier(email);
			settings.setSignUpFlowActive(true);

			boolean isMarketingOptedIn = marketingOptIn.isChecked();
			RegistrationRequest regReq = new RegistrationRequest(this,
					SettingsManager.getInstance(getActivity()), 2);
			regReq.registerWithCredentials(email, password, firstName, lastName, isMarketingOptedIn);
			// The registration request is handed to a task posted on the fragment's handler, so
			// that task runs after this method returns.
			getHandler().post(new SignUpFragmentSigningUpTask(this, regReq));
		}
	}

	@Override
	protected void init() {
		super.init();
		initActionBar();

		signUpButton.setOnClickListener(new SignUpFragmentNextListener(this));

		final SignUpFragmentEulaListener eulaListener = new SignUpFragmentEulaListener(this);

		final SignUpFragmentPrivacyListener privacyListener = new SignUpFragmentPrivacyListener(this);

		// Keeps the city entry on one line and makes the keyboard's action key move on instead of
		// inserting a newline.
		cityField.setMaxLines(1);
		cityField.setSingleLine();
		cityField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		SpanClickListener[] listeners = { eulaListener, privacyListener };
		ViewHelper.setSpannableLinkText(agreementText, getResources(), R.string.sign_up_link_eula,
				R.color.blue_active_text, listeners, ClickableSpan.class);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		getRootActivity().getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.action_bar_bg)));
	}

	/**
	 * Both lifecycle overrides cast the host to SinglePaneActivity, so this fragment must live in
	 * one; pause notifies the host before super, resume after it.
	 */
	@Override
	public void onPause() {
		((SinglePaneActivity) getActivity()).notifyPaused();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		((SinglePaneActivity) getActivity()).notifyResumed();
	}
}
