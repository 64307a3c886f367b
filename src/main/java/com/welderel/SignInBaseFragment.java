/*
 * Abstract sign-in form built on RootFragment that holds the checks, scrolling and result routing,
 * while subclasses such as SignInFragment wire the listeners. getViewReferences binds views from
 * the sign_in layout and restores saved fields if onCreate marked them on first creation, when it
 * may also warn about stopped services. A valid form starts a RegistrationRequest, and its outcome
 * posts an error or login runnable. finishWithSignInResult marks sign-in pending and routes
 * SIGN_IN_OK through onActivityResult, which opens the home screen on the
 * WelcomeScreenRootActivity host.
 */
package com.welderel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;
import com.welderel.ui.EditTextPreIme;
import com.welderel.ui.PopupStateCallback;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

public abstract class SignInBaseFragment
	extends RootFragment
	implements RegistrationListener, PopupStateCallback {

	protected EditTextPreIme emailField;

    protected EditTextPreIme passwordField;

    protected Button         signInButton;

    protected ScrollView     scrollView;

	protected TextView forgotPasswordView;

	protected Handler handler = new Handler();

	/**
	 * True only on fresh creation; onCreate clears it, so the saved value is false after the first
	 * run.
	 */
	protected transient boolean initFromIntent = false;

	/**
	 * Set in onCreate and consumed in getViewReferences, so fields are restored once, and only if
	 * onCreate ran before the views were bound.
	 */
	private boolean restoreSignInFieldsPending = false;

	/**
	 * Animates from the current scroll offset to position over 200 ms at a constant rate, passing
	 * each value to SignInBaseStatusCallback.
	 */
	private void animateScrollTo(int position) {
		final com.nineoldandroids.animation.ValueAnimator scrollUp =
		    com.nineoldandroids.animation.ValueAnimator.ofPropertyValuesHolder(com.nineoldandroids.animation.PropertyValuesHolder.ofInt("scY", scrollView.getScrollY(), position));
		scrollUp.addUpdateListener(new SignInBaseStatusCallback(this));
		scrollUp.setDuration(200L);
		scrollUp.setInterpolator(new LinearInterpolator());
		scrollUp.start();
	}

	/**
	 * Attempts to sign in with the account specified by the login form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	protected void attemptSignIn() {
		// Store values at the time of the login attempt.
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		// Each failing check sets its error, and a later one on the same field replaces the
		// earlier text. For example, an empty email gets the empty-field error first and then the
		// invalid-email error if isValidEmail rejects it.
		boolean cancel = false;
		// Check for a valid email address.
		if (email.equals(""))
		{
			emailField.setError(getString(R.string.signin_error_empty_field));
			cancel = true;
		}
		if (!StringUtils.isValidEmail(email)) {
			DebugLog.logDebug("wm","sign in email invalid = " + email);		
			emailField.setError(getString(R.string.error_invalid_email));
			cancel = true;
		}
		// Check for a valid password.
		if (password == null || password.length() == 0) {
			passwordField.setError(getString(R.string.error_empty_field));
			cancel = true;
		}
		if (password.length() < 6) {
			passwordField.setError(getString(R.string.hint_password_min6_chars));
			cancel = true;
		}
		// user name and password are valid
		if (!cancel) {
			// authorize
			Context context = AppContext.getContext();
			if (NetworkUtils.isNetworkConnected(context)) {
				dismissKeyboard();
				// Settings come from the root activity's application, which must be a
				// LocalApplication.
				LocalApplication localApp = (LocalApplication)getRootActivity().getApplication();
				RegistrationRequest request =
				    new RegistrationRequest(this,
				                            localApp.getSettings(),
				                            1);
				request.loginWithCredentials(email, password);
				// The request is handed to a runnable posted on the local handler.
				handler.post(new SignInBaseProgressRunnable(this, request));
			} else {
				DebugLog.logDebug("wm","sign in no network");
				Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}
	final void finishWithSignInResult() {
		
		AppSettings settings= AppSettings.getInstance(AppContext.getContext());
		settings.setSignInPending(true);
		settings.clearMmsgActivityPending();
		
		Intent intent = new Intent();
		intent.putExtra("INITIATE_SERVICES", true);
		DebugLog.logDebug("base", "before finishFragmentForResult");
		getActivity().setResult(Activity.RESULT_OK);
		// Calls its own onActivityResult directly, so the SIGN_IN_OK branch there opens the home
		// screen without a round trip through an activity.
		this.onActivityResult(StartActivityBase.SIGN_IN_OK, 0, intent);
	}

	private void scrollToFocusedField() {
		if (emailField.isFocused()) {
			animateScrollTo(emailField.getTop());
		} else if (passwordField.isFocused()) {
			// The password field stops 40 pixels above its top; nothing scrolls when neither field
			// is focused.
			animateScrollTo(passwordField.getTop() - 40);
		}
	}

	@Override
	public void onShown() {
		handleKeyboardShown();
	}

	/**
	 * Protected hook, so subclasses can change what happens when the keyboard shows.
	 */
	protected void handleKeyboardShown() {
		scrollToFocusedField();
	}

	// Implementation of RegistrationListener

	@Override
	public void onError(String code, String description) {
		DebugLog.logInfo(getLogTag(),"invalid login");
		getHandler().post(new SignInBaseErrorRunnable(this, description));
	}

	@Override
	public void onSuccess(String pin, String email, UserProfile user, boolean overrideRemovedLinkOfProvider) {
		DebugLog.logInfo(getLogTag(),"Successful login");
		// Unlike the error path, success passes no data into the posted runnable.
		getHandler().post(new SignInBaseLoginRunnable(this));
	}

	protected void scrollToTop() {
		animateScrollTo(0);
	}

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.sign_in;
    }

    @Override
    protected void getViewReferences(View view) {
        emailField = (EditTextPreIme) view.findViewById(R.id.emailEDT);
        passwordField = (EditTextPreIme) view.findViewById(R.id.passwordEDT);
        signInButton = (Button) view.findViewById(R.id.signInBTN);
        forgotPasswordView = (TextView) view.findViewById(R.id.forgotPassTXT);
        scrollView = (ScrollView) view.findViewById(R.id.sign_in_scroll);

        emailField.setOnEditTextKeyboardListener(this);
        passwordField.setOnEditTextKeyboardListener(this);

        // The restore runs after both fields are looked up, and only once, because the flag is
        // cleared.
        if (restoreSignInFieldsPending) {
            restoreSignInFieldsPending = false;
            SignInHelper.restoreSignInFields(AppContext.getContext(), getArguments(), emailField, passwordField);
        }

        
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	
		if (requestCode == StartActivityBase.SIGN_IN_OK){
			// Assumes the root activity is a WelcomeScreenRootActivity; any other host throws
			// ClassCastException here.
			WelcomeScreenRootActivity welcomeScreenRootActivity = (WelcomeScreenRootActivity)getRootActivity();
            welcomeScreenRootActivity.startHomeScreen(false); 
		}

	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		dismissKeyboard();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(savedInstanceState==null){
			initFromIntent = true;
		}else{
			// With a default of true, a restored bundle lacking the key is treated as first
			// creation.
			initFromIntent = savedInstanceState.getBoolean("sign-in-activity.init-from-intent", true);
			savedInstanceState.getInt("sign-in-activity.CURRENTvIEW_ID", R.id.view_welcome);
			
			
		}
		
		
        // Requires the root activity to be attached already, since the settings come through its
        // application.
        AppSettings appSettings = ((LocalApplication) getRootActivity().getApplication()).getSettings();
		
		if(initFromIntent){
			initFromIntent= false;
			Bundle args= getArguments();

			restoreSignInFieldsPending = true;

			if (appSettings.isServicesStopped()) {
				// With null arguments the flag is false, so the alert is shown.
				boolean suppressCredentialsChanged= (args!=null && args.getBoolean("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", false));
				if (!suppressCredentialsChanged) {
					Resources resources = getResources();
					ViewHelper.showAlertDialog(getActivity(), null, 
							resources.getString(R.string.invalid_credentials_message_title),	
							resources.getString(R.string.invalid_credentials_message_text),	null, true);
				}
			}
		}

		
	}

	@Override
	public void onDestroy() {

	    // Progress is dismissed on the root activity before teardown.
	    getRootActivity().dismissProgress();
		super.onDestroy();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up closes the keyboard, then acts as Back on the host activity.
			dismissKeyboard();
			getActivity().onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;

	}

	@Override 
	public void onSaveInstanceState(Bundle args){
		
		super.onSaveInstanceState(args);
		args.putBoolean("sign-in-activity.init-from-intent", initFromIntent);
	}


	@Override
	public void onHidden() {
		// When the keyboard hides, the form scrolls back to the top.
		scrollToTop();
		
	}


}
