/*
 * Abstract sign-up fragment that holds the same fields and lifecycle as the activity-style screen,
 * split across the RootFragment hooks. getViewReferences looks up the views and copies the
 * argument email and password once. init then refills the saved city, binds city suggestions,
 * attaches listeners and sets the marketing default, so it depends on the references already being
 * set. Registration results are posted to the handler as runnables. The chosen city and the
 * copy-once flag survive through saved instance state.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.welderel.money.RegistrationListener;
import com.welderel.ui.SelectionListener;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.DebugLog;

public abstract class SignUpBaseFragment extends RootFragment implements RegistrationListener,
		SelectionListener<CityRecord> {
	private static final String TAG = SignUpActivity.class.getSimpleName();

	protected EditText emailField;
	protected EditText passwordField;
	protected TextView agreementText;
	protected CheckBox marketingOptIn;
	protected Button signUpButton;
	protected String email;
	protected String password;
	/**
	 * Written only by onItemSelected or by restoring saved state in onCreate.
	 */
	protected CityRecord homeLocation;
	protected EditText nameField;
	protected AutoCompleteTextView cityField;
	protected SuggestionAdapter<CityRecord> cityAdapter;
	/**
	 * True until the argument email and password have been copied into the fields. It is saved in
	 * instance state so a recreated fragment skips the copy.
	 */
	protected transient boolean initFromIntent = false;

	@Override
	public void onItemSelected(CityRecord location) {
		homeLocation = location;
		dismissKeyboard();
		cityField.setSelection(0, 0);
	}

	@Override
	public void onError(String code, String message) {
		DebugLog.logInfo(getLogTag(), "Invalid registration, code: " + code + " Message: " + message);
		getHandler().post(new SignUpBaseErrorRunnable(this, message));
	}

	@Override
	public void onSuccess(String userId, String accessToken, UserProfile profile, boolean newUser) {
		getHandler().post(new SignUpBaseSuccessRunnable(this));
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.sign_up;
	}

	@Override
	protected void getViewReferences(View view) {
		this.emailField = (EditText) view.findViewById(R.id.emailEDT);
		this.passwordField = (EditText) view.findViewById(R.id.passwordEDT);
		this.agreementText = (TextView) view.findViewById(R.id.textAgreement);
		this.signUpButton = (Button) view.findViewById(R.id.signup_signUpBTN);
		this.nameField = (EditText) view.findViewById(R.id.nameEDT);
		this.cityField = (AutoCompleteTextView) view.findViewById(R.id.cityEDT);
		this.marketingOptIn = (CheckBox) view.findViewById(R.id.marketing_messages_opt_in);

		// The argument fields are restored once the fields are looked up.
		if (this.initFromIntent) {
			Bundle arguments = getArguments();
			SignInHelper.restoreSignInFieldsQuietly(AppContext.getContext(), arguments, this.emailField, this.passwordField);
			// Cleared so the argument values are copied into the fields only once per instance.
			this.initFromIntent = false;
		}
	}

	/**
	 * Reads fields that getViewReferences assigns, so it must run after it.
	 */
	@Override
	protected void init() {
		if (homeLocation != null) {
			cityField.setText(homeLocation.getUiFormatName());
		}

		this.cityAdapter = new SuggestionAdapter(getActivity(), null);
		SignUpBaseCityCallback cityCallback = new SignUpBaseCityCallback(this);
		cityAdapter.bindAutoComplete(
				new CitySuggestionSource(AppConstants.getCurrentEnvironment().getSuggestionUrl()),
				cityField, cityCallback,
				getString(R.string.text_home_location));
		cityField.setOnTouchListener(new SignUpBaseCityTouchListener(this));

		emailField.addTextChangedListener(new SignUpBaseTextWatcher(this));
		SignUpBaseEulaListener listener = new SignUpBaseEulaListener(this);
		ViewHelper.setSpannableLinkText(agreementText, getResources(), R.string.sign_up_link_eula, R.color.blue_active_text,
				listener, ClickableSpan.class);
		// homeLocation may still be null here when nothing was restored. The default is set only
		// when the fragment has no arguments.
		if (getArguments() == null) {
			boolean isMarketingCountry = SignInHelper.isMarketingAllowedForRecord(AppContext.getContext(),
					homeLocation, false, 100);
			marketingOptIn.setChecked(isMarketingCountry);
		}
	}

	/**
	 * Whatever the request or result code, the host is told to start the home screen with false
	 * once the parent call returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((WelcomeScreenRootActivity) getRootActivity()).startHomeScreen(false);
	}

	/**
	 * Result code 0 carries the typed email and password back to the caller before the usual back
	 * handling runs.
	 */
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		SignInHelper.saveSignInFields(AppContext.getContext(), data, this.emailField, this.passwordField);
		getActivity().setResult(0, data);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the argument fields still need copying. On recreation, the city and
		// the flag come from saved state, and the flag defaults to true if its key is absent.
		if (savedInstanceState == null) {
			this.initFromIntent = true;
		} else {
			this.homeLocation = ((CityRecord) savedInstanceState.getSerializable("sign-up-activity.KEY_HOME_LOCATION"));
			this.initFromIntent = savedInstanceState.getBoolean("sign-up-activity.init-from-intent", true);
		}
	}

	@Override
	public void onDestroy() {
		// Closes the host's progress indicator and the suggestion popup before the fragment goes
		// away.
		getRootActivity().dismissProgress();
		this.cityAdapter.dismissPopup();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts out as handled and becomes false for any other item id, so only the one matching
		// id consumes the event.
		boolean handled = true;
		if (item.getItemId() == 16908332) {
			dismissKeyboard();
			getActivity().onBackPressed();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putBoolean("sign-up-activity.init-from-intent", this.initFromIntent);
		outState.putSerializable("sign-up-activity.KEY_HOME_LOCATION", this.homeLocation);
	}
}
