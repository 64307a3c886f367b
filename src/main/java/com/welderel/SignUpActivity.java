/*
 * Sign-up screen that checks the email, password, full name and home city, then sends a
 * registration request. The home city must be picked from server-backed suggestions. onCreate
 * restores the chosen city and a flag that says whether the argument fields still need copying.
 * onCreateView binds the views, copies those fields once, then attaches listeners. attemptSignUp
 * stores the city and, when the device is online, disables the button, starts the request and
 * posts a progress runnable. The result comes back through onError or onSuccess, and each posts
 * its own runnable to the handler.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.welderel.base.MainActivity;
import com.welderel.money.RegistrationListener;
import com.welderel.money.RegistrationRequest;
import com.welderel.ui.SelectionListener;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

/**
 * The screen is both the registration listener and the city selection listener, so UI callbacks
 * write fields that attemptSignUp later reads.
 */
public class SignUpActivity extends BaseFullFragment implements RegistrationListener, SelectionListener<CityRecord>
{

	private static final String	TAG					= SignUpActivity.class.getSimpleName();

	EditText					emailField;

	private EditText			passwordField;

	private TextView			agreementText;

	private CheckBox			marketingOptIn;

	Button						signUpButton;

	/**
	 * Filled from the input fields at the start of every sign-up attempt, before any check runs.
	 */
	String						email, password;

	/**
	 * Set only by a suggestion pick or by restored state; typed city text without a pick fails
	 * validation.
	 */
	CityRecord					homeLocation;

	private EditText			nameField;

	AutoCompleteTextView		cityField;

	private SuggestionAdapter<CityRecord>	cityAdapter;

	/**
	 * True until the email and password from the arguments have been copied into the fields. It is
	 * saved in instance state so a recreated screen does not copy them again.
	 */
	private transient boolean initFromIntent = false;

	/**
	 * Every check runs before the decision, so all invalid fields show their errors at once. A
	 * field can get two setError calls, and the later message wins: an empty password has length
	 * 0, so the minimum-length message replaces the empty-field one.
	 */
	final void attemptSignUp()
	{
		int error = 0;
		email = emailField.getText().toString();
		password = passwordField.getText().toString();
		if (TextUtils.isEmpty(email))
		{
			emailField.setError(getString(R.string.error_empty_field));
			error = 1;
		}
		if (!StringUtils.isValidEmail(email))
		{
			DebugLog.logDebug("wm", "SignUp email invalid" + email);
			emailField.setError(getString(R.string.error_invalid_email));
			error = 1;
		}
		if (TextUtils.isEmpty(password))
		{
			passwordField.setError(getString(R.string.error_empty_field));
			error = 1;
		}
		if (password.length() < 6)
		{
			passwordField.setError(getString(R.string.hint_password_min6_chars));
			error = 1;
		}
		String name = nameField.getText().toString();
		String city = cityField.getText().toString();
		// Splits only on the first whitespace. For example, "Ana Maria Lopez" gives first name
		// "Ana" and last name "Maria Lopez". A single word leaves lastName empty and fails the
		// name check.
		String nameSplit[] = name.trim().split("\\s", 2);
		String lastName = "";
		if (nameSplit.length > 1)
		{
			lastName = nameSplit[1];
		}
		if (name.equals("") || lastName.equals(""))
		{
			nameField.setError(getString(R.string.signup_no_name_error_txt));
			error = 1;
		}

		// Both the text and a picked suggestion are needed. Clearing the text fails the check even
		// if homeLocation is still set.
		if (city.equals("") || homeLocation == null)
		{
			cityField.setError(getString(R.string.signup_no_city_error_txt));
			error = 1;
		}
		// if all is ok continue
		if (error == 0)
		{
			AppSettings appSet = AppSettings.getInstance(AppContext.getContext());
			if (homeLocation != null)
			{
				// The home city is saved before the network check, so it persists even when no
				// request is sent.
				appSet.setHomeCity(homeLocation);
			}
			Context c = AppContext.getContext();
			if (!NetworkUtils.isNetworkConnected(c))
			{
				Toast.makeText(c, c.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Disabled before the request starts, so the button cannot start another attempt
				// while this one runs.
				signUpButton.setEnabled(false);
				closeVirtualKeyboard(passwordField);

				// The email is stored as the primary identifier and committed before the
				// registration request is built.
				appSet.setPrimaryUserIdentifier(email);
				appSet.commitProfileUpdate(true);

				boolean marketingOptions = marketingOptIn.isChecked();
				// This screen is passed as the listener, so the outcome arrives in onError or
				// onSuccess.
				RegistrationRequest req = new RegistrationRequest(this, getLocalApp().getSettings(), 2);
				req.registerWithCredentials(email, password, nameSplit[0], lastName, Boolean.valueOf(marketingOptions));
				getHandler().post(new SignUpProgressRunnable(SignUpActivity.this, req));
			}
		}
	}

	/**
	 * The picked city satisfies the homeLocation part of the city check in attemptSignUp. The text
	 * selection is collapsed to the start of the field.
	 */
	@Override
	public void onItemSelected(CityRecord location)
	{
		homeLocation = location;
		dismissKeyboard();
		cityField.setSelection(0, 0);
	}

	/**
	 * Both outcomes post a runnable to the handler instead of changing the views inside the
	 * callback.
	 */
	@Override
	public void onError(String code, String message)
	{
		DebugLog.logInfo(TAG, "Invalid registration, code: " + code + " Message: " + message);
		getHandler().post(new SignUpErrorRunnable(SignUpActivity.this, message));
	}

	@Override
	public void onSuccess(String userId, String accessToken, UserProfile profile, boolean newUser)
	{
		getHandler().post(new SignUpSuccessRunnable(SignUpActivity.this));
	}

	/**
	 * Both toggles of the delegate are switched off for this screen.
	 */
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

	/**
	 * Unlocking the drawer applies only on tablets. The up button enabled here is handled in
	 * onOptionsItemSelected.
	 */
	@Override
	public void initActionBar()
	{
		getBaseActivity().resetActionBar();
		if (isTablet())
		{
			((MainActivity) getBaseActivity()).lockDrawer(false);
		}
		ActionBar actionBar = ((MainActivity) getBaseActivity()).getSupportActionBar();
		actionBar.setTitle(R.string.sign_up);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
	}

	@Override
	public void initListeners(View view)
	{
		// Must run after initViews, because every listener is attached to a view that initViews
		// assigns.
		emailField.addTextChangedListener(new SignUpTextWatcher(this));
		signUpButton.setOnClickListener(new SignUpClickListener(this));
		SignUpEulaListener listener = new SignUpEulaListener(this);
		ViewHelper.setSpannableLinkText(agreementText, getResources(), R.string.sign_up_link_eula, R.color.blue_active_text, listener, ClickableSpan.class);

	}

	@Override
	public void initViews(View view)
	{
		emailField = (EditText) view.findViewById(R.id.emailEDT);
		passwordField = (EditText) view.findViewById(R.id.passwordEDT);

		agreementText = (TextView) view.findViewById(R.id.textAgreement);
		signUpButton = (Button) view.findViewById(R.id.signup_signUpBTN);

		nameField = (EditText) view.findViewById(R.id.nameEDT);
		cityField = (AutoCompleteTextView) view.findViewById(R.id.cityEDT);
		marketingOptIn = (CheckBox) view.findViewById(R.id.marketing_messages_opt_in);
		// A city restored in onCreate puts its display name back in the field before the
		// suggestion adapter is bound.
		if (homeLocation != null)
		{
			cityField.setText(homeLocation.getUiFormatName());
		}

		cityAdapter = new SuggestionAdapter<CityRecord>(getActivity(), null);
		SignUpCityCallback cityCallback = new SignUpCityCallback(this);
		cityAdapter.bindAutoComplete(new CitySuggestionSource(AppConstants.getCurrentEnvironment().getSuggestionUrl()), cityField, cityCallback,
				getString(R.string.text_home_location));
		cityField.setOnTouchListener(new SignUpCityTouchListener(this));
		if (!isTablet())
		{
		}
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState)
	{
		initViews(view);

		// The marketing default is worked out from homeLocation only when there are no arguments.
		// Otherwise the checkbox keeps the state it was inflated with.
		if (getArguments() == null)
		{
			boolean isMarketingCountry = SignInHelper.isMarketingAllowedForRecord(AppContext.getContext(), homeLocation, false, 100);
			marketingOptIn.setChecked(isMarketingCountry);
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
		return true;
	}

	@Override
	public boolean onBackPressed()
	{
		// Result code 0 carries the typed email and password back, so the previous screen can
		// refill its own fields.
		Intent data = new Intent();
		SignInHelper.saveSignInFields(AppContext.getContext(), data, emailField, passwordField);
		getActivity().setResult(0, data);
		return super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On first creation the argument fields still need copying. On recreation, the city and
		// the flag come from saved state, and the flag defaults to true if its key is absent.
		if (savedInstanceState == null)
		{
			initFromIntent = true;
		}
		else
		{
			homeLocation = (CityRecord) savedInstanceState.getSerializable("sign-up-activity.KEY_HOME_LOCATION");
			initFromIntent = savedInstanceState.getBoolean("sign-up-activity.init-from-intent", true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.sign_up, container, false);
		initViews(view, savedInstanceState);
		// The argument fields are restored once the views are bound.
		if (initFromIntent)
		{
			Bundle arguments = getArguments();
			SignInHelper.restoreSignInFieldsQuietly(AppContext.getContext(), arguments, emailField, passwordField);
			// Cleared so that a later view rebuild in the same instance does not overwrite what
			// the user typed.
			initFromIntent = false;
		}
		initListeners(view);
		return view;
	}

	@Override
	public void onDestroy()
	{
		// Closes the progress dialog and the suggestion popup so neither stays open after the
		// screen is destroyed.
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
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putBoolean("sign-up-activity.init-from-intent", initFromIntent);
		outState.putSerializable("sign-up-activity.KEY_HOME_LOCATION", homeLocation);
	}

	@Override
	public void setOrientationState()
	{
		// Tablets follow the user's rotation setting, while phones are locked to portrait.
		if (isTablet())
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
		else
		{
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
