/*
 * RootFragment version of the second sign-up step after an external login. getViewReferences looks
 * up the views, binds city suggestions and copies the login values from the arguments. init then
 * sets up the action bar, the agreement link and the next button. completeSignUp closes the
 * progress indicator, stores the login values and the marketing choice in AppSettings, tracks the
 * event and asks the welcome activity to open the home screen. The name and selected city are
 * saved in onSaveInstanceState and put back in onViewStateRestored, replacing the values taken
 * from the arguments.
 */
package com.welderel;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.weather.CityRecord;
import com.welderel.base.ResultCallback;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.PageTracker;
import com.welderel.utils.StringUtils;

public class SignUpCompleteFragment extends RootFragment implements ResultCallback<CityRecord> {
	EditText nameField;
	AutoCompleteTextView cityField;
	private Button signInButton;
	private TextView agreementText;
	private CheckBox marketingOptIn;
	private String userId;
	private String internalPassword;
	private String primaryEmail;
	private String accessToken;
	CityRecord selectedCity;
	private int subscriptionType;
	private long tokenExpiration;
	private SuggestionAdapter<CityRecord> cityAdapter;

	/**
	 * Finishes by casting the host to WelcomeScreenRootActivity and starting the home screen with
	 * true, rather than returning a result.
	 */
	final void completeSignUp() {
		getRootActivity().dismissProgress();
		boolean marketingOptions = this.marketingOptIn.isChecked();
		AppSettings appSettings = AppSettings.getInstance(getActivity());
		appSettings.saveFacebookLogin(this.subscriptionType, this.userId, this.internalPassword, this.primaryEmail, this.accessToken, this.tokenExpiration,
				Boolean.valueOf(marketingOptions));
		trackSignUpEvent("SignUp2");
		((WelcomeScreenRootActivity) getActivity()).startHomeScreen(true);
	}

	/**
	 * The page is tracked under the root activity's simple class name. The label is a login-type
	 * prefix (type 3 picks one, any other value the other) followed by subSection.
	 */
	private void trackSignUpEvent(String subSection) {
		String type;
		if (getArguments().getInt("login_type_key") == 3) {
			type = "Facebook";
		} else {
			type = "GooglePlus";
		}

		String trackingType = type + subSection;
		PageTracker.trackPage(getRootActivity().getClass().getSimpleName(), (LocalApplication) getRootActivity().getApplication(), trackingType);
	}

	@Override
	public void onToggle(boolean enabled) { }

	@Override
	public void onResult(CityRecord location) {
		this.selectedCity = location;
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.sign_up_complete;
	}

	@Override
	protected void getViewReferences(View view) {
		this.nameField = ((EditText) view.findViewById(R.id.nameEDT));
		this.cityField = ((AutoCompleteTextView) view.findViewById(R.id.cityEDT));
		// Suggestions start after 1 typed character in a Japanese locale and after 3 otherwise.
		this.cityField.setThreshold(LocaleUtils.isJapaneseLocale(getActivity()) ? 1 : 3);

		this.cityAdapter = new SuggestionAdapter(getActivity(), null);
		this.cityAdapter.bindAutoComplete(new CitySuggestionSource(AppConstants.getCurrentEnvironment().getSuggestionUrl()), this.cityField, this,
				getString(R.string.select_city));
		this.agreementText = ((TextView) view.findViewById(R.id.textAgreement));
		this.signInButton = ((Button) view.findViewById(R.id.signInBTN));
		this.marketingOptIn = ((CheckBox) view.findViewById(R.id.marketing_messages_opt_in));
		// With no arguments, the login strings stay null and the numeric values stay 0.
		Bundle arguments = getArguments();
		if (arguments != null) {
			this.userId = arguments.getString("login_user_id_key");
			this.accessToken = arguments.getString("login_access_token_key");
			this.tokenExpiration = arguments.getLong("login_token_expiration_key", 0L);
			this.internalPassword = arguments.getString("login_internal_password_key");
			this.nameField.setText(arguments.getString("login_name_key"));
			this.subscriptionType = arguments.getInt("login_subscription_type");
			this.cityField.setText(arguments.getString("city"));
			this.primaryEmail = arguments.getString("login_primary_email_key");
			byte[] homeLocationBytes = arguments.getByteArray("login_home_location_key");
			// A city record is built only when the decoded location has a non-blank country code,
			// city id and city name.
			Location loc = DataStreams.deserializeQuietly(homeLocationBytes, Location.class);
			if ((loc != null) && (StringUtils.isNotBlank(loc.getCountryCode()))
					&& (StringUtils.isNotBlank(loc.getCityId()))
					&& (StringUtils.isNotBlank(loc.getCity()))) {
				this.selectedCity = new CityRecord(loc);
			}
		}
		// When a city record exists, its display name replaces the plain city text taken from the
		// arguments.
		if (this.selectedCity != null)
			this.cityField.setText(this.selectedCity.getUiFormatName());
	}

	@Override
	protected void init() {
		// The action bar is set up before the listeners, and its background is replaced in the
		// override below.
		initActionBar();
		SignUpCompleteFragmentEulaListener listener = new SignUpCompleteFragmentEulaListener(this);
		ViewHelper.setSpannableLinkText(this.agreementText, getResources(), R.string.sign_up_link_eula, R.color.blue_active_text,
				listener, ClickableSpan.class);
		this.signInButton.setOnClickListener(new SignUpCompleteFragmentNextListener(this));
	}

	@Override
	protected void initActionBar() {
		// The parent setup runs first, then the background is set to the action bar color
		// resource.
		super.initActionBar();
		getRootActivity().getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.action_bar_bg)));
	}

	@Override
	public void onBackPressed() {
		// The parent back handling runs first. The name result and the cancel event follow, and
		// the host activity's own back handling is then called.
		super.onBackPressed();
		Intent data = new Intent();
		data.putExtra("fname", this.nameField.getText().toString());
		getActivity().setResult(0, data);
		trackSignUpEvent("SignUp2Cancel");

		getActivity().onBackPressed();
	}

	@Override
	public void onDestroy() {
		getRootActivity().dismissProgress();
		this.cityAdapter.dismissPopup();
		super.onDestroy();
	}

	/**
	 * Starts out as handled and becomes false for any other item id, so only the one matching id
	 * consumes the event.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// On recreation, the saved name and city replace those set from the arguments. A null
		// saved city clears selectedCity but leaves the city text as it was.
		if (savedInstanceState != null) {
			this.nameField.setText(savedInstanceState.getString("login_name_key"));
			this.selectedCity = (CityRecord) savedInstanceState.getSerializable("selectedCityRecord");
			if (this.selectedCity != null)
				this.cityField.setText(this.selectedCity.getUiFormatName());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// These keys are read back in onViewStateRestored.
		outState.putString("login_name_key", this.nameField.getText().toString());

		outState.putSerializable("selectedCityRecord", this.selectedCity);
		DebugLog.logDebug(getLogTag(), "Instance stated saved.");
		super.onSaveInstanceState(outState);
	}
}
