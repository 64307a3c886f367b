/*
 * A sign-in form fragment: it checks the email and password, starts a credential login through
 * RegistrationRequest, and reacts to the RegistrationListener outcome by posting an error runnable
 * or by clearing and reloading the app configuration. The keyboard callbacks onShown and onHidden
 * animate the scroll view to the focused field or back to the top. On first creation onCreate
 * decides whether saved fields are restored and whether to warn about stopped services;
 * onCreateView inflates the layout, binds views and listeners, then performs the pending restore.
 * finishWithSignInResult marks sign-in as pending and ends the fragment with the SIGN_IN_OK
 * request code.
 */
package com.welderel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.base.MainActivity;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;
import com.welderel.ui.EditTextPreIme;
import com.welderel.ui.PopupStateCallback;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

public class SignInActivity
	extends BaseFullFragment
	implements RegistrationListener, PopupStateCallback {

	static final  String              logTag        = SignInActivity.class.getName();

	EditTextPreIme emailField;

    EditTextPreIme passwordField;

    Button         signInButton;

    ScrollView     scrollView;

	private TextView forgotPasswordView;

	private Handler handler = new Handler();

	/**
	 * True only on a fresh creation. onCreate clears it at once, so the value saved in
	 * onSaveInstanceState is false and a recreated fragment skips the first-run work.
	 */
	private transient boolean initFromIntent = false;

	/**
	 * Set in onCreate and consumed in onCreateView, because the fields to restore exist only after
	 * the views are bound.
	 */
	private boolean restoreFieldsPending = false;

	/**
	 * Animates an int from the current scroll offset to position over 200 ms at a constant rate;
	 * SignInStatusCallback receives each animated value.
	 */
	private void animateScrollTo(int position) {
		final com.nineoldandroids.animation.ValueAnimator scrollUp =
		    com.nineoldandroids.animation.ValueAnimator.ofPropertyValuesHolder(com.nineoldandroids.animation.PropertyValuesHolder.ofInt("scY", scrollView.getScrollY(), position));
		scrollUp.addUpdateListener(new SignInStatusCallback(this));
		scrollUp.setDuration(200L);
		scrollUp.setInterpolator(new LinearInterpolator());
		scrollUp.start();
	}

	/**
	 * Returns true and opens the marketing confirmation screen only when no version check is
	 * recorded or an activity is pending, and the user's flags are exactly 0; the host must be a
	 * MainActivity. Every other case, including a null user or null flags, clears the pending flag
	 * instead. Example: check recorded, not pending, so the flag is cleared and false is returned.
	 */
	boolean showMarketingIfNeeded(AppSettings appSettings, UserProfile user) {
		boolean showing = false;
		String lastVersionChecked = appSettings.getMmsgLastVersionCheck();
		boolean activityPending = appSettings.isMmsgActivityPending2();
		Long flags = user == null ? null : user.getRelevantMarketingMessagesFlags();

		if ((lastVersionChecked == null || activityPending) && flags != null && flags.compareTo((long)0) == 0) {
			MainActivity ma = (MainActivity)getActivity();
			ma.showFragment(MarketingMessagesConfirmationActivity.class, (Bundle) null);
			showing = true;
		} else {
			appSettings.clearMmsgActivityPending();
		}
		return showing;
	}

	/**
	 * Attempts to sign in with the account specified by the login form.
	 * If there are form errors (invalid email, missing fields, etc.), the
	 * errors are presented and no actual login attempt is made.
	 */
	final void attemptSignIn() {
		// Store values at the time of the login attempt.
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		// The checks do not exclude each other: each failing rule sets an error, and a later error
		// on the same field replaces the earlier one. Example: an empty password fails both
		// password checks, so the 6-character hint is the message left showing.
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
			// Offline, no request is made and the user only sees a short toast.
			if (NetworkUtils.isNetworkConnected(context)) {
				closeVirtualKeyboard(passwordField);
				RegistrationRequest request = new RegistrationRequest(this, getLocalApp().getSettings(), 1);
				request.loginWithCredentials(email, password);
				// Progress display is posted to the handler rather than run inline, and the
				// runnable is given the request.
				handler.post(new SignInProgressRunnable(this, request));
			} else {
				DebugLog.logDebug("wm","sign in no network");
				Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
			}
		}
	}

	final void postLayoutUpdate() {
		// Posts to the handler from getHandler, not to the local handler field.
		getHandler().post(new SignInLoginRunnable(this));
	}

	final void finishWithSignInResult() {
		
		AppSettings settings= AppSettings.getInstance(AppContext.getContext());
		// Sign-in pending is set and the marketing pending flag cleared before the result is
		// delivered.
		settings.setSignInPending(true);
		settings.clearMmsgActivityPending();
		
		Intent intent = new Intent();
		intent.putExtra("INITIATE_SERVICES", true);
		DebugLog.logDebug("base", "before finishFragmentForResult");
		getActivity().setResult(Activity.RESULT_OK);
		// The result goes out with request code SIGN_IN_OK and result code 0 and carries
		// INITIATE_SERVICES=true; the host activity's result is set to RESULT_OK first.
		SignInActivity.this.finishFragmentForResult(StartActivityBase.SIGN_IN_OK, 0, intent);
	}

	private void scrollToFocusedField() {
		if (emailField.isFocused()) {
			animateScrollTo(emailField.getTop());
		} else if (passwordField.isFocused()) {
			// The password field stops 40 pixels above its top; with neither field focused nothing
			// scrolls.
			animateScrollTo(passwordField.getTop() - 40);
		}
	}

	@Override
	public void onShown() {
		scrollToFocusedFieldOnFocus();
	}

	protected void scrollToFocusedFieldOnFocus() {
		scrollToFocusedField();
	}

	// Implementation of RegistrationListener

	@Override
	public void onError(String code, String description) {
		DebugLog.logInfo(logTag,"invalid login");
		// The error description is passed to a runnable posted on getHandler rather than handled
		// inside the listener call.
		getHandler().post(new SignInErrorRunnable(this, description));
	}

	@Override
	public void onSuccess(String pin, String email, UserProfile user, boolean overrideRemovedLinkOfProvider) {
		DebugLog.logInfo(logTag,"Successful login");

		AppSettings appSettings = AppSettings.getInstance(getBaseActivity());
		// The stored configuration is cleared before the reload starts, and SignInConfigCallback
		// receives the outcome of the reload.
		appSettings.clearConfiguration();
		ConfigurationLoader.loadConfiguration(getBaseActivity(), new SignInConfigCallback(this));
	}

	protected void scrollToTop() {
		animateScrollTo(0);
	}

	@Override
	protected com.welderel.ScreenDialogHelper createBaseActivityDelegate() {
		ToggleSettings settings = new ToggleSettings();
		settings.setPrimary(false);
		settings.setSecondary(false);
		return new com.welderel.ScreenDialogHelper(new ActivityHost(this, settings));
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}
	
	@Override
	public void initActionBar(){

        // The action bar is reset first, then given Up navigation and the sign-in title; this
        // requires the host to be a MainActivity.
        getBaseActivity().resetActionBar();

        ActionBar actionBar = ((MainActivity)getBaseActivity()).getSupportActionBar(); 
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        
        actionBar.setTitle(R.string.sign_in_sign_in);
        
    }

	@Override
	public void initListeners(View view) {

		emailField
				.addTextChangedListener(new SignInTextWatcher(this));
		signInButton.setOnClickListener(new SignInClearFocusListener(
				this));
		
		if (true) {
			// Web URLs in the forgot-password text are linkified before the click listener is
			// attached.
			Linkify.addLinks(forgotPasswordView, Linkify.WEB_URLS);
		}
		forgotPasswordView.setOnClickListener(new SignInLostPasswordListener(this));


	}

	@Override
	public void initViews(View view) {

		emailField = (EditTextPreIme) view.findViewById(R.id.emailEDT);
		passwordField = (EditTextPreIme) view.findViewById(R.id.passwordEDT);
		signInButton = (Button) view.findViewById(R.id.signInBTN);
        forgotPasswordView = (TextView) view.findViewById(R.id.forgotPassTXT);
        scrollView = (ScrollView) view.findViewById(R.id.sign_in_scroll);

		passwordField.setTextAppearance(getActivity(), R.style.TextAppearance_6);
		
		// Both fields use this fragment as their keyboard listener.
		emailField.setOnEditTextKeyboardListener(this);
        passwordField.setOnEditTextKeyboardListener(this);

	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) {

		initViews(view);

	}


	@Override
	public boolean isAutoFullSwitch(){
		return true;
	}

	@Override
	public boolean isRefreshable(){
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	
		// Only SIGN_IN_OK results are passed on to finish this fragment; others reach only the
		// superclass.
		if (requestCode == StartActivityBase.SIGN_IN_OK){
			SignInActivity.this.finishFragmentForResult(requestCode, resultCode, data);
		}

	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The keyboard is dismissed before the configuration change is passed on.
		dismissKeyboard();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A null bundle means first creation. A restored bundle without the key also counts as
		// first creation, because the default is true.
		if(savedInstanceState==null){
			initFromIntent = true;
		}else{
			initFromIntent = savedInstanceState.getBoolean("sign-in-activity.init-from-intent", true);
			savedInstanceState.getInt("sign-in-activity.CURRENTvIEW_ID", R.id.view_welcome);
			
			
		}
		
		
		AppSettings appSettings = getLocalApp().getSettings();

		
		// First-run work: mark the fields for restore and, if services are stopped, show the
		// invalid-credentials alert. The alert is skipped only when the arguments hold
		// SUPPRESS_CREDENTIALS_CHANGED_MESSAGE=true, so null arguments still show it.
		if(initFromIntent){
			initFromIntent= false;
			Bundle args= getArguments();

			restoreFieldsPending = true;

			if (appSettings.isServicesStopped()) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.sign_in, container, false);
		
	
		initViews(v, savedInstanceState);
        initListeners(v);

		// The restore comes after initViews because it writes into the freshly bound fields;
		// clearing the flag makes it run once.
		if (restoreFieldsPending) {
			restoreFieldsPending = false;
			SignInHelper.restoreSignInFields(AppContext.getContext(), getArguments(), emailField, passwordField);
		}

		return v;
	}

	@Override
	public void onDestroy() {

		// The progress dialog is hidden before the fragment is torn down.
		hideProgressDialog();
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
	public void onResume() {
            

        // The action bar is set up before super.onResume on each resume.
        initActionBar();
		
		super.onResume();
	}
	

	@Override 
	public void onSaveInstanceState(Bundle args){
		
		super.onSaveInstanceState(args);
		args.putBoolean("sign-in-activity.init-from-intent", initFromIntent);
	}

	@Override
	public void setOrientationState(){
		// Tablets follow the user's rotation; other devices are held in portrait.
		if(isTablet()){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}else{	
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onHidden() {
		// When the keyboard hides, the form scrolls back to the top.
		scrollToTop();
		
	}


}
