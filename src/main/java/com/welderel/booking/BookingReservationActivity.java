/*
 * Runs a booking checkout screen. onCreate loads the subclass's controller, keeps only saved cards
 * of supported types, and builds the views in initViews. There, the contact and billing sections
 * open for editing when details are missing, and the card section starts in saved-card mode if any
 * supported saved card exists. On submit, edited fields and the card choice are copied into the
 * controller's DetailsContainer and validated; then a reused BookingRequest is bound by the
 * subclass and started with this activity as listener. While it runs, a Timer creeps a progress
 * dialog toward 95 through the handler, and onResult or onError finish the bar and hand over to
 * subclass hooks.
 */
package com.welderel.booking;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.booking.BookingCallback;
import com.galletix.booking.BookingRequest;
import com.galletix.booking.BookingResponse;
import com.galletix.carbooking.DetailsContainer;
import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.utils.CountryInfo;
import com.galletix.utils.CountryProvider;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.StateDirectory;
import com.galletix.utils.StateEntry;
import com.welderel.CreditCardUtils;
import com.welderel.R;
import com.welderel.CurrentTripProvider;
import com.welderel.ui.CustomProgressDialog;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DataStreams;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base booking reservation screen. It shows the reservation summary, the contact and billing details
 * (with <code>AutoCompleteTextView</code>s for <b>country</b> and <b>state</b>) and the credit card input,
 * either a new card or one of the saved cards.
 */
public abstract class BookingReservationActivity extends RootActivity implements BookingCallback
{
	protected static final String TAG = BookingReservationActivity.class.getSimpleName();

	/**
	 * Supplied by loadController in onCreate; its DetailsContainer is the one store that initViews
	 * reads and collectUserDetails writes.
	 */
	public UserDetailsController controller;

	/**
	 * Created anew by each showProgress; the posted progress runnables reach it through this
	 * field.
	 */
	CustomProgressDialog progressDialog2;   // the customized progress dialog instance

	protected TextView titleView;
	protected TextView subtitleView;

	/**
	 * Saved cards already narrowed to supported types; positions in the saved-card spinner index
	 * straight into this list.
	 */
	List<CreditCardInfo> savedCreditCards;

	private CheckBox saveCardCheckBox;

	/**
	 * Replaced by each showProgress and cancelled by hideProgress, cancelTimer or the tick that
	 * reaches 95.
	 */
	Timer	        progressTimer;			// drives the progress bar animation

	/**
	 * Decides which card inputs collectUserDetails and validateDetails use; changed only through
	 * setNewCardMode.
	 */
	private boolean	newCardMode	                 = true;

	protected DateFormatter	     logger			 = DateUtils2.newUsFormatter(DatePattern.ISO_DATE_TIME);

	CountryProvider	countryProvider	            = CountryProvider.getInstance();
	StateDirectory	stateProvider	            = StateDirectory.getInstance();

	protected BookingRequest	bookingProcessor	= null;

	/** Whether the user edited the contact / billing fields - only edited fields are collected */
	boolean contactInfoEdited = false;
	boolean billingInfoEdited = false;

	/**
	 * Set true once validation passes in submit and back to false in onResult and onError.
	 */
	protected boolean submitting = false;

	/********************
	 * UI initialization
	 ********************/

	private void setupCustomActionBar()
	{
		// Needs setContentView to have run, since the toolbar is looked up in the layout; the
		// custom view then carries the title and subtitle that onCreate fills.
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);

		ActionBar bar = getSupportActionBar();

		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);    // To display Back button

		// The window title is emptied so only the custom title view shows text.
		setTitle("");

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup customView = (ViewGroup) inflater.inflate(R.layout.actionbar_drilldown_custom_view, null);

		this.titleView = (TextView) customView.findViewById(R.id.actionbar_custom_title);
		this.subtitleView = (TextView) customView.findViewById(R.id.actionbar_custom_subtitle);

		View img = customView.findViewById(R.id.actionbar_custom_img);
		img.setVisibility(View.GONE);

		// Tapping anywhere on the custom title area acts as the back button.
		customView.setOnClickListener(new BackClickListener(this));

		bar.setCustomView(customView);
		// Leaves showing the custom view as the only display option.
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	private void resetActionBar()
	{
		// Undoes the custom view on destroy; with no action bar nothing is done.
		ActionBar bar = getSupportActionBar();
		if (bar == null)
		{
			return;
		}
		bar.setDisplayShowCustomEnabled(false);
		bar.setDisplayShowTitleEnabled(true);
		bar.setDisplayHomeAsUpEnabled(true);    // To display Back button
		bar.setCustomView(null);
	}

	private void updateSectionVisibility()
	{
		// Each section is shown or hidden together with its separator, following the subclass's
		// answers; it runs last in initViews, so onViewsReady has already run.
		if (isSummaryVisible())
		{
			findViewById(R.id.reservation_summary).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.reservation_summary).setVisibility(View.GONE);
		}

		if (isPrefsVisible())
		{
			findViewById(R.id.reservation_prefs).setVisibility(View.VISIBLE);
			findViewById(R.id.reservation_prefs_bottom_sep).setVisibility(View.VISIBLE);
		}
		else {
			findViewById(R.id.reservation_prefs).setVisibility(View.GONE);
			findViewById(R.id.reservation_prefs_bottom_sep).setVisibility(View.GONE);
		}

		if (isAdditionalInfoVisible())
		{
			findViewById(R.id.toggle_add_info).setVisibility(View.VISIBLE);
			findViewById(R.id.additional_info_bottom_sep).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.toggle_add_info).setVisibility(View.GONE);
			findViewById(R.id.additional_info_bottom_sep).setVisibility(View.GONE);
		}

		if (isCardSecurityVisible())
		{
			findViewById(R.id.card_security_number).setVisibility(View.VISIBLE);
			findViewById(R.id.card_security_number_bottom_sep).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.card_security_number).setVisibility(View.GONE);
			findViewById(R.id.card_security_number_bottom_sep).setVisibility(View.GONE);
		}

		if (isCardNoteVisible())
		{
			findViewById(R.id.card_note).setVisibility(View.VISIBLE);
			findViewById(R.id.card_note_bottom_sep).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.card_note).setVisibility(View.GONE);
			findViewById(R.id.card_note_bottom_sep).setVisibility(View.GONE);
		}
	}

	/**
	 * First collects all the data provided by the user, then checks if it is valid. If not, an error is toasted,
	 * otherwise the reservation request is submitted.
	 */
	final void submit()
	{
		// When checkNetworkShortToast returns false nothing else happens; otherwise on-screen
		// values are copied into the details first, so validation sees the latest input.
		if (NetworkUtils.checkNetworkShortToast())
		{
			collectUserDetails();
			String error = validateDetails();
			if (error == null)
			{
				// validation passed
				submitting = true;

				showProgress();

				// The request object is reused across submits; only its URL, taken from
				// getBookingUrl, is refreshed.
				if (bookingProcessor == null)
				{
					bookingProcessor = new BookingRequest(getBookingUrl());
				}
				else
				{
					bookingProcessor.setUrl(getBookingUrl());
				}
				// The subclass fills the request from the details just collected; the listener is
				// then set so onResult or onError come back to this activity.
				bindBookingProcessor(bookingProcessor);

				bookingProcessor.setListener(this);
				// When start returns false the progress is hidden straight away.
				if (!bookingProcessor.start(this)) hideProgress();
			}
			else
			{
				Toast.makeText(this, error, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Populating the country field with list of available countries.
	 */
	final void setupCountryField()
	{
		// The countries are copied into an array for the adapter, and each suggestion is shown
		// through CountryInfo's toString.
		AutoCompleteTextView countryView = (AutoCompleteTextView) findViewById(R.id.edit_country);

		List<CountryInfo> countries = countryProvider.getAllCountries();

		CountryInfo[] arr = new CountryInfo[countries.size()];
		countries.toArray(arr);

		ArrayAdapter<CountryInfo> countryAdapter = new ArrayAdapter<CountryInfo>(BookingReservationActivity.this, R.layout.simple_list_item_1, arr);
		countryView.setAdapter(countryAdapter);

		// Picking a country resets the state field to that country's states.
		countryView.setOnItemClickListener(new CountryItemClickListener(this, countryView));

		// Touching the field clears any text so a fresh name can be typed.
		countryView.setOnTouchListener(new ClearTextOnTouchListener(this));
	}

	private void cancelTimer()
	{
		// Any exception from cancel or purge is ignored, so destroy goes on.
		if (progressTimer != null)
		{
			try
			{
				progressTimer.cancel();
				progressTimer.purge();
			}
			catch (Exception e)
			{
				// nothing more we can do
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without a controller there are no details to book, so the screen closes before any
		// layout is set.
		controller = loadController();
		if (controller == null)
		{
			finish();
			return;
		}
		// Details start from the current trip; initViews reads them, so this must come before
		// initViews.
		controller.setUserDetails(new DetailsContainer(CurrentTripProvider.getCurrentTrip()));

		// Filtered once here; initViews and collectUserDetails both rely on this list and its
		// order.
		savedCreditCards = filterCards(CreditCardUtils.getCreditCards());

		setContentView(R.layout.booking_reservation);

		setupCustomActionBar();

		// titleView and subtitleView exist only after setupCustomActionBar; a null or empty
		// subtitle hides the subtitle line.
		titleView.setText(getTitleText());
		String subtitle = getSubtitleText();
		if (subtitle != null && subtitle.length() > 0)
		{
			subtitleView.setText(subtitle);
		}
		else
		{
			subtitleView.setVisibility(View.GONE);
		}

		initViews();
	}

	@Override
	protected void onDestroy()
	{
		// Stops the progress ticks before the dialog they update is dismissed.
		cancelTimer();

		if (progressDialog2 != null)
		{
			progressDialog2.dismiss();
		}

		resetActionBar();

		super.onDestroy();
	}
	/*****************************
	 * CREDIT CARD handling
	 *****************************/
	/**
	 * Sets up the contact, billing and credit card fields with their listeners and shows the relevant sections.
	 */
	protected void initViews()
	{
		EditText name = (EditText) findViewById(R.id.edit_firstname);
		EditText remark = (EditText) findViewById(R.id.edit_lastname);
		name.addTextChangedListener(new HolderNameWatcher(this, name));
		remark.addTextChangedListener(new HolderRemarkWatcher(this, remark));

		/**
		 * Toggle between additional information optional fields.
		 */
		findViewById(R.id.toggle_add_info).setOnClickListener(new ToggleInfoClickListener(this));

		// Both listeners are kept in locals so code below can fire them as well as binding them to
		// the edit buttons.
		View.OnClickListener userDetailsClickListener = new FillUserDetailsClickListener(this);
		View.OnClickListener billingDetailsClickListener = new FillBillingClickListener(this);

		findViewById(R.id.btn_edit_info).setOnClickListener(userDetailsClickListener);
		findViewById(R.id.btn_edit_billing).setOnClickListener(billingDetailsClickListener);

		DetailsContainer d = controller.getUserDetails();
		// initialize fields
		if (d.getName() == null || d.getLastName() == null || d.getEmail() == null || d.getPhone() == null)
		{
			// simulate single "Edit" click
			userDetailsClickListener.onClick(null);
		}

		// Billing opens for editing when any part is missing; state counts as missing only for a
		// country StateDirectory supports, so a null state with an unsupported country does not
		// open it.
		if (d.getAddress() == null ||
				d.getCity() == null ||
				(StateDirectory.isSupportedCountry(d.getCountry()) && d.getState() == null) ||
				d.getCountry() == null ||
				d.getZipCode() == null)
		{
			// Passes null as the view, as in the contact case above.
			billingDetailsClickListener.onClick(null);
		}

		findViewById(R.id.btn_finalize).setOnClickListener(new SubmitBookingClickListener(this));


		if (d != null)
		{

			// Summary lines are built as HTML with the label in bold, and null values print as
			// empty text.
			setTextIfPresent(R.id.txt_name, Html.fromHtml(String.format("<b>" + getString(R.string.text_name) + "</b> %s %s",
					StringUtils.nullToEmpty(d.getName()),
					StringUtils.nullToEmpty(d.getLastName()))));
			setTextIfPresent(R.id.txt_email, Html.fromHtml(String.format("<b>" + getString(R.string.text_email) + "</b> %s",
					StringUtils.nullToEmpty(d.getEmail()))));
			setTextIfPresent(R.id.txt_phone, Html.fromHtml(String.format("<b>" + getString(R.string.text_phone) + "</b> %s",
					StringUtils.nullToEmpty(d.getPhone()))));

			setTextIfPresent(R.id.txt_address, Html.fromHtml(String.format("<b>" + getString(R.string.address2) + "</b> %s",
					StringUtils.nullToEmpty(d.getAddress()))));
			// The state goes between city and country only when not blank, e.g. city Springfield,
			// state IL, country US gives Springfield IL, US, and without a state Springfield, US.
			String state = (StringUtils.isNotBlank(d.getState())) ? " " + d.getState() : "";
			setTextIfPresent(R.id.txt_city_country, Html.fromHtml(String.format("%s%s, %s",
					StringUtils.nullToEmpty(d.getCity()),
					state,
					StringUtils.nullToEmpty(d.getCountry()))));
			setTextIfPresent(R.id.txt_zip, Html.fromHtml(String.format("<b>" + getString(R.string.text_zip_code) + "</b> %s",
					StringUtils.nullToEmpty(d.getZipCode()))));
		}

		// Set up the card type spinner
		Spinner cardTypeSpinner = (Spinner) findViewById(R.id.spinner_card_type);

		// Rows pair names with icons by index, so getCardIcons must have at least as many entries
		// as getCardNames; position 0 is the placeholder row with the blank overlay icon, matching
		// NA at position 0 of getCardSpinnerCodes.
		List<Map<String, ?>> data = new ArrayList<>();
		String[] names = getCardNames();
		int[] icons = getCardIcons();
		for (int ii = 0; ii < names.length; ii++)
		{
			Map<String, Object> item = new HashMap<>();
			item.put("title", names[ii]);
			item.put("icon", icons[ii]);

			data.add(item);
		}

		SimpleAdapter cardTypeAdapter = new SimpleAdapter(this,
				data,
				R.layout.card_spinner_view,
				new String[] { "icon", "title" },
				new int[] { R.id.icon, R.id.text });

		cardTypeAdapter.setDropDownViewResource(R.layout.card_spinner_list_item);

		cardTypeSpinner.setPrompt(getString(R.string.credit_card_type_spiner_hint));
		cardTypeSpinner.setAdapter(cardTypeAdapter);

		// With at least one supported saved card the screen starts in saved-card mode with the
		// first card selected; otherwise it starts with the new-card inputs.
		if (savedCreditCards != null && savedCreditCards.size() > 0)
		{
			Spinner cardExistSpinner = (Spinner) findViewById(R.id.spinner_existing_cards);
			// Rows are built in savedCreditCards order, which lets collectUserDetails map the
			// selected position straight back to a card.
			List<Map<String, ?>> terminatedCards = buildSavedCardItems();

			SimpleAdapter cardExistinType = new SimpleAdapter(this,
					terminatedCards,
					R.layout.card_spinner_view,
					new String[] { "image", "name" },
					new int[] { R.id.icon, R.id.text });

			cardExistinType.setDropDownViewResource(R.layout.card_spinner_list_item);

			cardExistSpinner.setPrompt(getString(R.string.credit_card_name_spiner_hint));
			cardExistSpinner.setAdapter(cardExistinType);
			cardExistSpinner.setOnItemSelectedListener(new CreditCardSelectedListener(this));
			cardExistSpinner.setSelection(0);

			setNewCardMode(false);
		}
		else
		{
			setNewCardMode(true);
		}

		findViewById(R.id.add_credit_card).setOnClickListener(new NewCardClickListener(this));
		findViewById(R.id.use_saved_credit_card).setOnClickListener(new UseNewCardClickListener(this));

		saveCardCheckBox = (CheckBox) findViewById(R.id.booking_credit_card_remember_checkbox);
		// and set it checked
		saveCardCheckBox.setChecked(true);

		// The subclass hook runs before section visibility is applied.
		onViewsReady();

		updateSectionVisibility();
	}

	/** Hook for subclasses, called once the views are set up. */
	protected void onViewsReady()
	{

	}

	protected abstract boolean isSummaryVisible();
	protected abstract boolean isPrefsVisible();
	protected abstract boolean isAdditionalInfoVisible();
	protected abstract boolean isCardSecurityVisible();
	protected abstract boolean isCardNoteVisible();

	protected abstract boolean isSecurityCodeRequired();

	protected boolean isNewCardMode()
	{
		return newCardMode;
	}

	private List<CreditCardInfo> filterCards(List<CreditCardInfo> creditCards)
	{
		// Keeps only cards whose type isSupportedCardType accepts, in their original order.
		List<CreditCardInfo> ret = new ArrayList<>();
		for (CreditCardInfo cci : creditCards)
		{
			String cardType = cci.getCardType();
			if (isSupportedCardType(cardType))
			{
				ret.add(cci);
			}
		}

		return ret;
	}

	protected boolean isSupportedCardType(String cardType)
	{
		// Matches ignoring case against getSupportedCardCodes, e.g. vi matches VI; a null type
		// matches nothing.
		boolean ret = false;

		String[] codes = getSupportedCardCodes();
		for (int ii = 0; ii < codes.length; ii++)
		{
			if (codes[ii].equalsIgnoreCase(cardType))
			{
				ret = true;
				break;
			}
		}

		return ret;
	}

	private List<Map<String, ?>> buildSavedCardItems()
	{
		// Each row gets a label from credit_card_ending_with with the type's display name and last
		// digits, plus the type's icon; the keys name and image are the ones the saved-card
		// adapter maps to text and icon.
		List<Map<String, ?>> ret = new ArrayList<>();

		for (int ii = 0; ii < savedCreditCards.size(); ii++)
		{
			Map<String, Object> item = new HashMap<>();

			CreditCardInfo cci = savedCreditCards.get(ii);

			String txt = getString(R.string.credit_card_ending_with, cardTypeName(cci.getCardType()), cci.getLastDigits());
			int icon = cardIconRes(cci.getCardType());
			item.put("name", txt);
			item.put("image", icon);

			ret.add(item);
		}

		return ret;
	}

	/**
	 * Switches between entering a new card and choosing one of the saved cards. Only one of them is shown at a time.
	 */
	final void setNewCardMode(boolean isNewCardMode)
	{
		// New-card mode shows the card form and the remember option, and offers the switch back
		// only when saved cards exist; saved-card mode hides the form and shows the saved-card
		// spinner.
		if (isNewCardMode)
		{
			newCardMode = true;

			// "new card" related views
			findViewById(R.id.credit_card_new).setVisibility(View.VISIBLE);
			findViewById(R.id.booking_credit_card_remember).setVisibility(View.VISIBLE);
			findViewById(R.id.booking_credit_card_remember_bottom_sep).setVisibility(View.VISIBLE);

			// saved crad related views
			findViewById(R.id.credit_card_exist).setVisibility(View.GONE);

			// show the switch button only in case it is posible
			if (savedCreditCards != null && savedCreditCards.size() > 0)
			{
				findViewById(R.id.use_saved_credit_card).setVisibility(View.VISIBLE);
			}
			else
			{
				findViewById(R.id.use_saved_credit_card).setVisibility(View.GONE);
			}
		}
		else
		{
			newCardMode = false;

			// "new card" related views	- hide all
			findViewById(R.id.credit_card_new).setVisibility(View.GONE);
			findViewById(R.id.booking_credit_card_remember).setVisibility(View.GONE);
			findViewById(R.id.booking_credit_card_remember_bottom_sep).setVisibility(View.GONE);

			// saved crad related views
			findViewById(R.id.credit_card_exist).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called when a country is set. If the country has states, the <code>state</code> <code>AutoCompleteTextView</code>
	 * is enabled with the list of its states, otherwise it is marked as not available.
	 * 
	 * @param code the country code
	 * @param enforceEmptyBlank only reset the state text if it is blank
	 */
	final void setFieldText(int viewId, CharSequence text)
	{
		((TextView) findViewById(viewId)).setText(text);
	}

	final void setupStateField(String code, boolean enforceEmptyBlank)
	{
		// For a country with states, enforceEmptyBlank false always puts in the select-state
		// prompt, as after picking a country, while true keeps text already there; the adapter is
		// rebuilt on each call from that country's states.
		AutoCompleteTextView stateField = (AutoCompleteTextView) findViewById(R.id.edit_state);
		if (StateDirectory.isSupportedCountry(code))
		{
			if (!enforceEmptyBlank || StringUtils.isBlank(stateField.getText().toString()))
			{
				stateField.setText(R.string.booking_reservation_please_select_state);
			}

			stateField.setEnabled(true);

			List<StateEntry> states = stateProvider.findStatesByCountry(code);
			StateEntry[] arr = new StateEntry[states.size()];
			states.toArray(arr);

			ArrayAdapter<StateEntry> stateAdapter = new ArrayAdapter<StateEntry>(BookingReservationActivity.this, R.layout.simple_list_item_1, arr);
			stateField.setAdapter(stateAdapter);

			stateField.setOnItemClickListener(new StateItemClickListener(this, stateField));
			stateField.setOnTouchListener(new StateTouchListener(this));
		}
		else
		{
			// Otherwise the field shows the not-available text and is disabled; StateTouchListener
			// leaves that text in place.
			stateField.setText(R.string.general_not_available_abv);
			stateField.setEnabled(false);
		}
	}

	private String cardTypeName(String type)
	{
		// The first entry of booking_credit_cards is dropped so the names line up with the
		// abbreviations by index, e.g. CA gives the remaining name at index 4; an unknown type
		// gives an empty name.
		String[] abbreviations = new String[] { "AX", "CB", "DS", "DC", "CA", "VI" };
		String[] names = getResources().getStringArray(R.array.booking_credit_cards);
		names = Arrays.copyOfRange(names, 1, names.length);

		for (int ii = 0; ii < abbreviations.length; ii++)
		{
			if (abbreviations[ii].equals(type))
			{
				return names[ii];
			}
		}

		return "";
	}

	private int cardIconRes(String type)
	{
		// Same order as in cardTypeName; an unknown type falls back to the blank overlay image.
		String[] abbreviations = new String[] { "AX", "CB", "DS", "DC", "CA", "VI" };
		int[] icons = new int[] { R.drawable.card_amex, R.drawable.card_carte_blanche, R.drawable.card_discover, R.drawable.card_diners, R.drawable.card_mastercard, R.drawable.card_visa };

		for (int ii = 0; ii < abbreviations.length; ii++)
		{
			if (abbreviations[ii].equals(type))
			{
				return icons[ii];
			}
		}

		return R.drawable.overlay1x1;
	}

	protected String[] getCardNames()
	{
		return getResources().getStringArray(R.array.booking_credit_cards);
	}

	protected int[] getCardIcons()
	{
		// Same order as getCardSpinnerCodes, with the blank overlay first for the placeholder row.
		return new int[] { R.drawable.overlay1x1, R.drawable.card_amex, R.drawable.card_carte_blanche, R.drawable.card_discover, R.drawable.card_diners, R.drawable.card_mastercard,
		        R.drawable.card_visa };
	}

	protected String[] getCardSpinnerCodes()
	{
		// Prepends NA for the placeholder row, so spinner position p maps to
		// getSupportedCardCodes()[p - 1], e.g. position 6 gives VI.
		String[] cards = getSupportedCardCodes();
		String[] ret = new String[cards.length + 1];
		ret[0] = "NA";
		for (int ii = 0; ii < cards.length; ii++)
		{
			ret[ii + 1] = cards[ii];
		}

		return ret;
	}

	protected String[] getSupportedCardCodes()
	{
		return new String[] { "AX", "CB", "DS", "DC", "CA", "VI" };   // codes only
	}

	protected String getTextOf(int viewId)
	{
		// Throws if the view is absent or not a TextView; the text is returned as shown,
		// untrimmed.
		TextView tv = (TextView) findViewById(viewId);

		return tv.getText().toString();
	}

	protected abstract String getTitleText();

	protected abstract String getSubtitleText();

	protected abstract UserDetailsController loadController();

	protected abstract String getBookingUrl();

	protected abstract CharSequence getProgressMessage();

	protected void collectUserDetails()
	{
		// Writes into the shared DetailsContainer; sections never opened keep the values loaded
		// from the trip.
		DetailsContainer d = controller.getUserDetails();
		if (contactInfoEdited)
		{
			d.setName(getTextOf(R.id.edit_firstname));
			d.setLastName(getTextOf(R.id.edit_lastname));
			d.setEmail(getTextOf(R.id.edit_email));
			d.setPhone(getTextOf(R.id.edit_phone));
		}

		if (billingInfoEdited)
		{
			d.setAddress(getTextOf(R.id.edit_address));
			d.setCity(getTextOf(R.id.edit_city));
			// The state and country fields hold display names, which the providers turn back into
			// codes.
			d.setState(stateProvider.getStateCodeForName(getTextOf(R.id.edit_state)));
			d.setCountry(countryProvider.getCountryCodeForName(getTextOf(R.id.edit_country)));
			d.setZipCode(getTextOf(R.id.edit_zip));
		}

		// Only one card source is kept: new-card mode clears the selected saved card, saved-card
		// mode clears the typed card fields and the save flag.
		if (newCardMode)
		{
			String[] cards = getCardSpinnerCodes();
			Spinner spinner = (Spinner) findViewById(R.id.spinner_card_type);
			d.setSelectedCreditCard(null);
			// The selected position indexes getCardSpinnerCodes, so leaving the placeholder row
			// selected yields NA.
			d.setCreditCardType(cards[spinner.getSelectedItemPosition()]);
			d.setCreditCardNumber(getTextOf(R.id.edit_card_number));
			d.setExpirationMonth(getTextOf(R.id.edit_card_exp_month));
			d.setExpirationYear(getTextOf(R.id.edit_card_exp_year));
			d.setSaveCreditCard(saveCardCheckBox.isChecked());
		}
		else
		{
			d.setCreditCardType(null);
			d.setCreditCardNumber(null);
			d.setExpirationMonth(null);
			d.setExpirationYear(null);
			d.setSaveCreditCard(false);
			Spinner spinner = (Spinner) findViewById(R.id.spinner_existing_cards);
			// Relies on savedCreditCards being in the same order as the spinner rows.
			d.setSelectedCreditCard(savedCreditCards.get(spinner.getSelectedItemPosition()));
		}

		// The security code is read in both card modes, but only when the subclass requires it.
		if (isSecurityCodeRequired())
		{
			d.setSecurityCode(getTextOf(R.id.edit_card_security_number));
		}
		else
		{
			d.setSecurityCode(null);
		}
	}

	protected String validateDetails()
	{
		// Contact and billing errors come first and end the check; only then is the card checked,
		// fully for a new card or just its security code for a saved one. Null means valid, and
		// any other value is the message submit toasts.
		DetailsContainer d = controller.getUserDetails();
		String ret = d.validateUserDetails(this);
		if (ret == null)
		{
			boolean isSecurityCodeRequired = isSecurityCodeRequired();
			if (newCardMode)
			{
				ret = d.validateCreditCard(isSecurityCodeRequired, this);
			}
			else
			{
				ret = d.validateCreditCardSecurityCode(isSecurityCodeRequired, this);

				if (ret != null)
				{
					// On a saved-card error the security code field is brought forward: if it
					// already has focus its bounds are asked to be shown on screen, otherwise it
					// takes focus.
					View securityCodeField = findViewById(R.id.edit_card_security_number);
					if (securityCodeField != null)
					{
						if (securityCodeField.isFocused())
						{
							securityCodeField.requestRectangleOnScreen(new Rect(0, 0, securityCodeField.getWidth(), securityCodeField.getHeight()), false);
						}
						else
						{
							securityCodeField.requestFocus();
						}
					}
				}
			}
		}

		return ret;
	}

	/************
	 * PROGRESS **********
	 */
	/**
	 * Shows the progress dialog and starts a <code>Timer</code> that slowly advances its progress bar.
	 */
	protected void showProgress()
	{

		// Not cancelable by the user, so it stays until hideProgress dismisses it.
		progressDialog2 = new CustomProgressDialog( this, null);
		progressDialog2.setCancelable(false);

		progressDialog2.setMax(100);
		CharSequence s = getProgressMessage();
		progressDialog2.setMessage(s);
		progressDialog2.show();
		// Starts at 2 of 100 so the bar shows movement before the first tick.
		progressDialog2.incrementProgressBy(2);

		// Any earlier timer is dropped so only one task drives the bar.
		if (progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer = null;
		}

		progressTimer = new Timer();
		// First tick after 1000 ms, then every 700 ms; the task runs on the timer's thread and
		// posts each step to the handler.
		progressTimer.schedule(new ProgressTimerTask(this), 1000, 700);
	}

	public void hideProgress()
	{
		// Acts only while both the dialog and a timer exist; the bar is set to 100 through the
		// handler and dismissed 500 ms later, so the full bar shows briefly.
		if (progressDialog2 != null && progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer.purge();      // free resources

			getHandler().post(new ShowProgressRunnable(this));
			getHandler().postDelayed(new DismissProgressRunnable(this), 500);
		}
	}

	@Override
	public void onResult(BookingResponse product)
	{
		// Clears the busy flag and winds down the progress before the subclass shows the result;
		// onError follows the same order.
		submitting = false;

		hideProgress();

		showBookingSuccess(product);
	}

	@Override
	public void onError(Throwable exception)
	{
		submitting = false;

		hideProgress();

		showBookingError(exception);
	}

	protected abstract void showBookingError(Throwable exception);
	protected abstract void showBookingSuccess(BookingResponse product);

	protected abstract void bindBookingProcessor(BookingRequest mCarBookingRequest);

	private static class BackClickListener implements View.OnClickListener
	{
		private final BookingReservationActivity activity;

		BackClickListener(BookingReservationActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.onBackPressed();
		}
	}

	private static class CountryItemClickListener implements AdapterView.OnItemClickListener
	{
		private final BookingReservationActivity activity;
		private final AutoCompleteTextView view;

		CountryItemClickListener(BookingReservationActivity activity, AutoCompleteTextView view)
		{
			this.activity = activity;
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			activity.hideKeyboard();
			// Puts the cursor at the start of the chosen name.
			this.view.setSelection(0, 0);

			CountryInfo contryInfo = (CountryInfo) parent.getItemAtPosition(position);
			// Passes false because the previous state belongs to another country, so the prompt
			// always replaces it.
			activity.setupStateField(contryInfo.getCode(), false);
		}
	}

	private static class DismissProgressRunnable implements Runnable
	{
		private final BookingReservationActivity activity;

		DismissProgressRunnable(BookingReservationActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			activity.progressDialog2.dismiss();
		}
	}

	private static class ProgressTickRunnable implements Runnable
	{
		private final ProgressTimerTask task;

		ProgressTickRunnable(ProgressTimerTask task)
		{
			this.task = task;
		}

		@Override
		public void run()
		{
			int progress = task.activity.progressDialog2.getProgress();
			// Below 95 each tick either uses up one skipped tick or steps the bar by 1; at 95 the
			// timer stops, so the bar never completes on its own.
			if (progress < 95)
			{
				if (task.tickCount > 0)
				{
					task.tickCount--;
				}
				else
				{
					// the further the progress, the more ticks are skipped before the next step
					progress++;
					// Skips grow with progress: stepping to 51 gives (51 - 30) / 7 = 3, so three
					// 700 ms ticks pass idle and the next step comes on the fourth, about 2.8 s
					// later; the value is passed to clampInt together with 0 and 15.
					task.tickCount = DataStreams.clampInt(0, (progress - 30) / 7, 15);
					task.activity.progressDialog2.incrementProgressBy(1);
				}
			}
			else
			{
				task.activity.progressTimer.cancel();
			}
		}
	}

	private static class ProgressTimerTask extends TimerTask
	{
		private final BookingReservationActivity activity;
		/**
		 * Ticks left to skip, read and changed only by runnables posted to the handler.
		 */
		int tickCount = 0;

		ProgressTimerTask(BookingReservationActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			Handler h = activity.getHandler();
			// Without a handler the task cancels itself instead of posting.
			if (h == null)
			{
				cancel();
			}
			else
			{
				h.post(new ProgressTickRunnable(this));
			}
		}
	}

	private static class ShowProgressRunnable implements Runnable
	{
		private final BookingReservationActivity activity;

		ShowProgressRunnable(BookingReservationActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run()
		{
			activity.progressDialog2.setProgress(100);
		}
	}

	private static class StateItemClickListener implements AdapterView.OnItemClickListener
	{
		private final BookingReservationActivity activity;
		private final AutoCompleteTextView view;

		StateItemClickListener(BookingReservationActivity activity, AutoCompleteTextView view)
		{
			this.activity = activity;
			this.view = view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			activity.hideKeyboard();
			view.setSelection(0, 0);
		}
	}

	private static class StateTouchListener implements View.OnTouchListener
	{
		private final BookingReservationActivity activity;

		StateTouchListener(BookingReservationActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			String notAvailable = activity.getResources().getString(R.string.general_not_available_abv);

			// Clears the field on touch unless it is empty or shows the not-available text of a
			// country without states; returning false lets normal touch handling go on.
			if (!((AutoCompleteTextView) view).getText().toString().equals(notAvailable) && !((AutoCompleteTextView) view).getText().toString().equals(""))
			{
				((AutoCompleteTextView) view).setText("");
			}

			return false;
		}
	}

	private static class UseNewCardClickListener implements View.OnClickListener
	{
		private final BookingReservationActivity activity;

		UseNewCardClickListener(BookingReservationActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			// Bound to use_saved_credit_card, this switches the card section to the saved-card
			// list.
			activity.setNewCardMode(false);
			activity.trackScreen("switchToNewCreditCard");
		}
	}
}
