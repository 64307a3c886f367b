/*
 * Second sign-up step after an external login. It receives the login values in the fragment
 * arguments, prefills the name and city, and lets the user change the city through server
 * suggestions. completeSignUp stores the login values and the marketing choice in AppSettings,
 * records a tracking event, and finishes with a sign-in-ok result that asks the caller to initiate
 * services. The selected city can come from the arguments, from saved state or from onResult.
 * Saved state wins over the arguments because initViews(View, Bundle) applies it afterwards.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.AppConstants;
import com.galletix.utils.LocaleUtils;
import com.galletix.weather.CityRecord;
import com.welderel.base.MainActivity;
import com.welderel.base.ResultCallback;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

public class SignUpCompleteActivity extends BaseFullFragment implements ResultCallback<CityRecord>
{
	private static final String TAG = SignUpCompleteActivity.class.getSimpleName();
	EditText						nameField;
	AutoCompleteTextView			cityField;
	private Button					signInButton;
	private TextView				agreementText;
	private CheckBox				marketingOptIn;
	/**
	 * Copied from the arguments in initViews and written out only in completeSignUp.
	 */
	private String					userId, internalPassword, primaryEmail, accessToken;
	CityRecord						selectedCity;
	private int						subscriptionType;
	/**
	 * Stays 0 when the arguments lack the expiration key.
	 */
	private long					tokenExpiration;
	private SuggestionAdapter<CityRecord>	cityAdapter;

	final void completeSignUp()
	{
		// Closes any progress dialog before the login values are stored.
		hideProgressDialog();
		boolean marketingOptions = marketingOptIn.isChecked();
		AppSettings appSettings = AppSettings.getInstance(getActivity());
		appSettings.saveFacebookLogin(subscriptionType, userId, internalPassword, primaryEmail, accessToken, tokenExpiration,
				Boolean.valueOf(marketingOptions));
		trackSignUpEvent("SignUp2");
		Intent data = new Intent();
		data.putExtra("INITIATE_SERVICES", true);
		finishFragmentForResult(StartActivityBase.SIGN_IN_OK, 0, data);
	}

	/**
	 * The tracking name is a login-type prefix followed by subSection. Type 3 picks one prefix and
	 * any other value picks the other. getArguments must be non-null here.
	 */
	private void trackSignUpEvent(String subSection)
	{
		String type;
		if (getArguments().getInt("login_type_key") == 3)
		{
			type = "Facebook";
		}
		else
		{
			type = "GooglePlus";
		}

		String trackingType = type + subSection;
		getDelegate().trackScreen(getLocalApp(), trackingType);
	}

	/**
	 * Toggling has no effect on this screen.
	 */
	@Override
	public void onToggle(boolean enabled)
	{
	}

	/**
	 * This screen is the callback handed to bindAutoComplete in initViews. A result replaces any
	 * city that came from the arguments or saved state.
	 */
	@Override
	public void onResult(CityRecord location)
	{
		selectedCity = location;
	}

	@Override
	protected ScreenDialogHelper createBaseActivityDelegate()
	{
		ToggleSettings toggleSettings = new ToggleSettings();
		toggleSettings.setPrimary(false);
		toggleSettings.setSecondary(false);
		ActivityHost baseActivityHost = new ActivityHost(this, toggleSettings);
		return new ScreenDialogHelper(baseActivityHost);
	}

	@Override
	public boolean hideOnDestroy()
	{
		return false;
	}

	@Override
	public void initActionBar()
	{
		getBaseActivity().resetActionBar();
		if (isTablet())
		{
			((MainActivity) getBaseActivity()).lockDrawer(false);
		}
		ActionBar actionBar = ((MainActivity) getBaseActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.signup_complete_title_txt);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
	}

	@Override
	public void initListeners(View view)
	{
		SignUpCompleteEulaListener listener = new SignUpCompleteEulaListener(this);
		ViewHelper.setSpannableLinkText(agreementText, getResources(), R.string.sign_up_link_eula, R.color.blue_active_text,
				listener, ClickableSpan.class);
		signInButton.setOnClickListener(new SignUpCompleteActivityNextListener(this));
	}

	@Override
	public void initViews(View view)
	{
		nameField = (EditText) view.findViewById(R.id.nameEDT);
		cityField = (AutoCompleteTextView) view.findViewById(R.id.cityEDT);
		// Suggestions start after 1 typed character in a Japanese locale and after 3 otherwise.
		cityField.setThreshold(LocaleUtils.isJapaneseLocale(getBaseActivity()) ? 1 : 3);
		cityAdapter = new SuggestionAdapter<CityRecord>(getActivity(), null);
		cityAdapter.bindAutoComplete(new CitySuggestionSource(AppConstants.getCurrentEnvironment().getSuggestionUrl()), cityField, this,
				 getString(R.string.select_city));
		agreementText = (TextView) view.findViewById(R.id.textAgreement);
		signInButton = (Button) view.findViewById(R.id.signInBTN);

		marketingOptIn = (CheckBox) view.findViewById(R.id.marketing_messages_opt_in);

		// With no arguments, the login strings stay null and the numeric values stay 0.
		Bundle sources = getArguments();
		if (sources != null)
		{
			userId = sources.getString("login_user_id_key");
			internalPassword = sources.getString("login_internal_password_key");
			tokenExpiration = sources.getLong("login_token_expiration_key", 0);
			primaryEmail = sources.getString("login_primary_email_key");
			nameField.setText(sources.getString("login_name_key"));
			subscriptionType = sources.getInt("login_subscription_type");
			// The plain city text is shown first, and it is replaced below if a usable location is
			// decoded.
			cityField.setText(sources.getString("city"));
			accessToken = sources.getString("login_access_token_key");
			byte[] homeLocationBytes = sources.getByteArray("login_home_location_key");
			// A city record is built only when the decoded location has a non-blank country code,
			// city id and city name.
			Location loc = DataStreams.deserializeQuietly(homeLocationBytes, Location.class);
			if (loc != null && StringUtils.isNotBlank(loc.getCountryCode())
					&& StringUtils.isNotBlank(loc.getCityId())
					&& StringUtils.isNotBlank(loc.getCity()))
			{
				selectedCity = new CityRecord(loc);
			}
		}

		// When a city record exists, its display name replaces the plain city text set from the
		// arguments.
		if (selectedCity != null)
		{
			cityField.setText(selectedCity.getUiFormatName());
		}
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState)
	{
		initViews(view);
		// Runs after initViews, so a saved city replaces the one built from the arguments.
		if (savedInstanceState != null)
		{
			CityRecord savedCity = (CityRecord) savedInstanceState.getSerializable("selectedCityRecord");
			if (savedCity != null)
			{
				selectedCity = savedCity;
				cityField.setText(selectedCity.getUiFormatName());
			}
		}
	}

	@Override
	public boolean isAutoFullSwitch()
	{
		return true;
	}

	@Override
	public boolean isRefreshable()
	{
		return false;
	}

	@Override
	public boolean onBackPressed()
	{
		// Result code 0 carries only the typed name, and the cancel event is tracked before the
		// base back handling.
		Intent data = new Intent();
		data.putExtra("fname", nameField.getText().toString());
		getActivity().setResult(0, data);
		trackSignUpEvent("SignUp2Cancel");
		return super.onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.sign_up_complete, container, false);
		initViews(view, savedInstanceState);
		initListeners(view);
		return view;
	}

	@Override
	public void onDestroy()
	{
		hideProgressDialog();
		cityAdapter.dismissPopup();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = false;
		if (item.getItemId() == android.R.id.home)
		{
			dismissKeyboard();
			getBaseActivity().onBackPressed();
			handled = true;
		}
		return handled;
	}

	@Override
	 public void onSaveInstanceState(Bundle outState) {
     // The name is saved under the argument key, but initViews(View, Bundle) reads back only the
     // saved city.
     outState.putString("login_name_key", nameField.getText().toString());
     outState.putSerializable("selectedCityRecord", selectedCity);
     DebugLog.logDebug(TAG,"Instance stated saved.");

     super.onSaveInstanceState(outState); 
	 }
}
