/*
 * Three-row currency converter. Each row pairs an amount field with a currency label. The field
 * that gains focus becomes the base and is cleared, and the other two are recomputed through
 * CurrencyConverter.convert; a CurrencyResultRunnable posted to the fragment's handler writes the
 * results back. init picks the three currencies from saved preferences, with fallbacks, and binds
 * to RemoteFilesSyncService once. Refreshing rates goes through that service only when
 * updateAvailable is set, and onDestroy unregisters the callback and unbinds. getViewReferences
 * must run before init and initListeners, since both use the views it finds.
 */
package com.welderel.ui.fragments.currencyconverter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.support.v4.view.MenuItemCompat;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ObjectAnimator;
import com.galletix.currency.ConverterCurrency;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.IRemoteFilesSyncService;
import com.welderel.IRemoteFilesSyncServiceCallback;
import com.welderel.R;
import com.welderel.RemoteFilesSyncService;
import com.welderel.SettingsManager;
import com.welderel.SettingsWrapperActivity;
import com.welderel.ViewHelper;
import com.welderel.money.CurrencyConverter;
import com.welderel.ui.AutoCompleteDialog;
import com.welderel.ui.TwoLineItemAdapter;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("deprecation")
public class CurrencyConverterFragment extends RootFragment implements View.OnFocusChangeListener {

	private TextView subtitle1View;
	private TextView title2View;
	private TextView subtitle2View;
	private TextView title1View;

	private TextView title3View;

	private TextView subtitle3View;

	private View row1;

	private View row2;

	private View row3;

	/**
	 * Spins refreshIcon while a refresh runs. It is built in setupRefreshAnimation, so it is null
	 * before init.
	 */
	private ObjectAnimator rotationAnimator;
	private ImageView refreshIcon;
	private TextView updateTimeView;

	/**
	 * Set in onCreateOptionsMenu; until then the spinner methods do nothing.
	 */
	private MenuItem refreshMenuItem;
	ConverterCurrency currency1, currency2, currency3;
	EditText amountField1, amountField2, amountField3;
	IRemoteFilesSyncService remoteSyncService;
	/**
	 * True only when bindService accepted the binding, so onDestroy unbinds only a connection that
	 * exists. volatile makes writes visible across threads.
	 */
	private volatile boolean serviceBound = false;
	CurrencyConverter exchangeRates ;
	/**
	 * Gates both refreshRates and the callback removal in onDestroy.
	 */
	AtomicBoolean updateAvailable = new AtomicBoolean(false);

	@Override
	protected int getMenuLayoutId() {
		return R.menu.menu_currency_converter;
	}

	private void showRefreshSpinner() {
		if (refreshMenuItem != null) {
			// Replaces the menu item's view with the rotating icon before starting the animation.
			MenuItemCompat.setActionView(refreshMenuItem, refreshIcon);
			rotationAnimator.start();
		}
	}

	/**
	 * Makes row num the source and the other two rows the targets, in row order. Example: num 2
	 * reads amountField2 in currency2 and writes to amountField1 and amountField3. Any num other
	 * than 1, 2 or 3 does nothing.
	 */
	final void setBaseCurrency(int num) { 
		switch (num) {
		case 1:
			updateConversions(amountField1, currency1.getCode(), amountField2, currency2.getCode(), amountField3, currency3.getCode());
			break;
		case 2:
			updateConversions(amountField2, currency2.getCode(), amountField1, currency1.getCode(), amountField3, currency3.getCode());
			break;
		case 3:
			updateConversions(amountField3, currency3.getCode(), amountField1, currency1.getCode(), amountField2, currency2.getCode());
			break;  
		}
	}


	/**
	 * A null currency is ignored, so the row keeps its previous currency and labels.
	 */
	private void assignCurrency(int num, ConverterCurrency currency){
		if (currency!=null){
			switch (num) {
			case 1:
				currency1 = currency;
				break;
			case 2:
				currency2 = currency;
				break;
			case 3:
				currency3 = currency;
				break;  
			}
			updateCurrencyLabels(num, currency);
		}
	}


	private void updateConversions(EditText sourceField, String currencyCode1, EditText resultField1, String currencyCode2, EditText resultField2, String currencyCode3) {
		String amountString = sourceField.getText().toString();
		double amount = 0.0;
		try {
			// Input that won't parse, including an empty field or a comma decimal such as 1,5, is
			// converted as zero, so both targets show 0.00.
			amount = Double.parseDouble(amountString);
		} catch( NumberFormatException ex ) {
			//failed to parse the string, convert zero
		}

		// Both targets are converted directly from the source currency, not from one another.
		final double result1 = exchangeRates.convert(AppContext.getContext(), amount, currencyCode1, currencyCode2);
		final double result2 = exchangeRates.convert(AppContext.getContext(), amount, currencyCode1, currencyCode3);
		// Two decimals, rounded: 12.3456 shows as 12.35 and 0.5 as 0.50.
		final DecimalFormat formatter = new DecimalFormat("0.00");
		// The results are computed here but written to the fields later, when the handler runs the
		// posted runnable.
		getHandler().post(new CurrencyResultRunnable(this, resultField1, formatter, result1, resultField2, result2));
	}

	final void hideRefreshSpinner() {
		// Each step is guarded, so the method can be called when no refresh is running or when the
		// menu does not exist yet.
		if (rotationAnimator != null && rotationAnimator.isRunning()) {
			rotationAnimator.cancel();
		}

		if (refreshMenuItem != null && MenuItemCompat.getActionView(refreshMenuItem) != null) {
			MenuItemCompat.setActionView(refreshMenuItem, null);
		}
	}

	/**
	 * The picker lists every currency the converter returns, and CurrencyPickListener receives the
	 * row number and the settings manager. attachScrollListener is called only after show.
	 */
	final void showCurrencyPicker(int currencyNum){
		SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
		CurrencyPickListener currencyPickingListener = new CurrencyPickListener(this, currencyNum, settingsManager);
		TwoLineItemAdapter adapter = new TwoLineItemAdapter(getActivity(), exchangeRates.getCurrencies(AppContext.getContext()));
		AutoCompleteDialog dialog = new AutoCompleteDialog(getActivity(), adapter, currencyPickingListener, getString(R.string.choose_currency));
		dialog.show();
		dialog.attachScrollListener();
	}

	final void updateCurrencyLabels(int num, ConverterCurrency currency) {
		TextView titleView;
		TextView subtitleView;
		// Rows 2 and 3 are matched explicitly; any other num, including 1, targets row 1.
		switch (num) {
		case 2:
			titleView = title2View;
			subtitleView = subtitle2View;
			break;
		case 3:
			titleView = title3View;
			subtitleView = subtitle3View;
			break;
		default:
			titleView = title1View;
			subtitleView = subtitle1View;
			break;
		}
		if (currency != null) {
			titleView.setText(currency.getTitle());
			// The subtitle reads as the display name followed by the code in parentheses.
			subtitleView.setText(String.format("%s (%s)", currency.getDisplayName(), currency.getCode()));
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_currency_converter;
	}

	@Override
	protected void getViewReferences(View view) {
		amountField1 = (EditText)view.findViewById(R.id.edit_currency1);
		amountField2 = (EditText)view.findViewById(R.id.edit_currency2);
		amountField3 = (EditText)view.findViewById(R.id.edit_currency3);
		title1View = (TextView)view.findViewById(R.id.currency_title1);
		subtitle1View = (TextView)view.findViewById(R.id.currency_subtitle1);
		title2View = (TextView)view.findViewById(R.id.currency_title2);
		subtitle2View = (TextView)view.findViewById(R.id.currency_subtitle2);
		title3View = (TextView)view.findViewById(R.id.currency_title3);
		subtitle3View = (TextView)view.findViewById(R.id.currency_subtitle3);
		updateTimeView = (TextView)view.findViewById(R.id.update_time_text);
		row1 = (View) view.findViewById(R.id.view_currency1);
		row2 = (View) view.findViewById(R.id.view_currency2);
		row3 = (View) view.findViewById(R.id.view_currency3);
	}

	@Override
	protected void init() {
		// The animation is built before anything can show the spinner, and exchangeRates must
		// exist before loadCurrencies uses it.
		setupRefreshAnimation();
		exchangeRates = CurrencyConverter.getInstance(AppContext.getContext());
		loadCurrencies();
	}

	@Override
	protected void initListeners() {
		// One listener serves all three rows and tells them apart by view id.
		CurrencyViewClickListener viewClickListener = new CurrencyViewClickListener(this);
		row1.setOnClickListener(viewClickListener);
		row2.setOnClickListener(viewClickListener);
		row3.setOnClickListener(viewClickListener);

		amountField1.setOnFocusChangeListener(this);
		amountField2.setOnFocusChangeListener(this);
		amountField3.setOnFocusChangeListener(this);

		amountField1.addTextChangedListener(new AmountTextWatcher1(this));
		amountField2.addTextChangedListener(new AmountTextWatcher2(this));
		amountField3.addTextChangedListener(new AmountTextWatcher3(this));

		// Posted so that focus and the starting amount are set after the field is attached; the
		// runnable puts 1 in row 1 and converts it.
		amountField1.post(new CurrencyFocusRunnable(this));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Kept for the spinner methods; it stays null if the menu has no refresh item.
		refreshMenuItem = menu.findItem(R.id.action_refresh);
	}


	@Override
	public void onDestroy() {
		// Unregister callback
		if( updateAvailable.get() && remoteSyncService != null ) {
			// Failures are logged, so unbinding and super.onDestroy still run.
			try {
				remoteSyncService.unregisterCallback(syncCallback);
			} catch (Exception e) {
				DebugLog.logErrorThrowable(getFragmentTag(), "Unable to unregister callback", e);
			}
		}
		// Unbind to service
		if( serviceBound ) {
			// Cleared before unbinding, so a later call does not unbind twice.
			serviceBound = false;
			getActivity().unbindService(serviceConnection);
		}
		super.onDestroy();
	}


	@Override
	public void onFocusChange(View view, boolean gainFocus) {
		// Gaining focus clears the field and recomputes from it. Because the base is now empty it
		// parses as zero, so the other two rows show 0.00 until the user types.
		if( gainFocus ) {
			if (view.equals(amountField1)){
				amountField1.setText("");
				setBaseCurrency(1);
			} else if (view.equals(amountField2)){
				amountField2.setText("");
				setBaseCurrency(2);
			} else if (view.equals(amountField3)){
				amountField3.setText("");
				setBaseCurrency(3);
			}
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Settings and About hide the keyboard before leaving. Every case, handled or not, returns
		// the superclass's result.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			dismissKeyboard();
			startActivity(new Intent(getActivity(), SettingsWrapperActivity.class));
		} 
		else if (id == R.id.action_about) {
			dismissKeyboard();
			startActivity(new Intent(getActivity(), AboutRootActivity.class));
		}
		else if (id == R.id.action_refresh) {
			refreshRates();
		}

		return super.onOptionsItemSelected(item);
	}


	private void setupRefreshAnimation() {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		refreshIcon = (ImageView) inflater.inflate(R.layout.menu_item_refresh_layout, null);
		// Rotates from 0 to 359 degrees every 500 ms. A repeat count of -1 repeats until cancel is
		// called, and the linear interpolator keeps the speed even across repeats.
		rotationAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", new float[] { 0.0F, 359.0F }); //$NON-NLS-1$
		rotationAnimator.setDuration(500L);
		rotationAnimator.setRepeatCount(-1);
		rotationAnimator.setInterpolator(new LinearInterpolator());
	}


	private void loadCurrencies() {
		ViewHelper.setRegularTypeface(title1View, Typeface.BOLD);
		ViewHelper.setRegularTypeface(subtitle1View, Typeface.NORMAL);
		ViewHelper.setRegularTypeface(title2View, Typeface.BOLD);
		ViewHelper.setRegularTypeface(subtitle2View, Typeface.NORMAL);
		ViewHelper.setRegularTypeface(title3View, Typeface.BOLD);
		ViewHelper.setRegularTypeface(subtitle3View, Typeface.NORMAL);

		// Load the saved currencies, falling back to defaults
		SettingsManager settings = SettingsManager.getInstance(getActivity());
		// Saved preference slots 0, 1 and 2 feed rows 1, 2 and 3. Each missing currency falls back
		// to a fixed lookup key. If row 3's fallback is also missing, row 3 reuses row 2's
		// currency.
		ConverterCurrency cur1 = exchangeRates.getCurrency(AppContext.getContext(), settings.getCurrencyPref(0), true);
		ConverterCurrency cur2 = exchangeRates.getCurrency(AppContext.getContext(), settings.getCurrencyPref(1), false);
		ConverterCurrency cur3 = exchangeRates.getCurrency(AppContext.getContext(), settings.getCurrencyPref(2), false);
		if (cur1 == null) {
			cur1 = exchangeRates.getCurrency(AppContext.getContext(), "US", false);
		}
		if (cur2 == null) {
			cur2 = exchangeRates.getCurrency(AppContext.getContext(), "EU", false);
		}
		if (cur3 == null) {
			cur3 = exchangeRates.getCurrency(AppContext.getContext(), "GB", false);
			if( cur3 == null ) {
				cur3 = cur2;
			}
		}
		assignCurrency(1, cur1);
		assignCurrency(2, cur2);
		assignCurrency(3, cur3);

		// Binds only when not already bound; a null intent or a refused bind leaves serviceBound
		// false.
		if( !serviceBound ) {
			// First time service binding
			Intent intent = IntentUtils.createActionIntent(getActivity(), RemoteFilesSyncService.class, "app_actions.action.BIND");
			if (intent != null) {
				serviceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}
		updateLastUpdatedLabel();
	}


	private final ServiceConnection serviceConnection = new CurrencyServiceConnection(this);
	final IRemoteFilesSyncServiceCallback syncCallback = new CurrencySyncCallback(this);

	@SuppressLint("NewApi")
	final void updateLastUpdatedLabel() {
		String label = "";
		long loadedTimestamp = exchangeRates.getLoadedTimestamp();
		// With a valid load time, the label shows it as day, month and year with a time. The time
		// is in 12-hour form with AM/PM or in 24-hour form, following the device setting, and
		// month names use US English. Otherwise a fixed no-update message is shown.
		if( exchangeRates.isValidTimestamp( loadedTimestamp ) ) {
			//there is a valid timestamp
			Calendar lastCalendar = DateUtils2.getLocalNowCalendar();
			lastCalendar.setTimeInMillis(exchangeRates.getLoadedTimestamp());
			java.text.DateFormat dateFormat;
			if( !DateFormat.is24HourFormat(AppContext.getContext()) )
				dateFormat = new SimpleDateFormat("d-MMM-yyyy, h:mm a", Locale.US);
			else
				dateFormat = new SimpleDateFormat("d-MMM-yyyy, HH:mm", Locale.US);
			final String lasstUpdateTimeStr = dateFormat.format(lastCalendar.getTime());

			label = getString(R.string.currency_converter_last_update_format, lasstUpdateTimeStr);
		} else {
			label = getString(R.string.currency_converter_no_last_update);
		}
		updateTimeView.setText(label);
	}

	@SuppressLint("NewApi")
	private void refreshRates(){
		Context context = AppContext.getContext();
		// Three outcomes: with no network a short toast is shown; with a network and
		// updateAvailable set, the spinner is shown and a sync starts; with a network but
		// updateAvailable not set, nothing happens.
		if (!NetworkUtils.isNetworkConnected(context)) {
			Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
		} else if( updateAvailable.get() ) {
			showRefreshSpinner();
			try {
				// Errors from the service are logged, not shown to the user.
				remoteSyncService.startSync(null);
			} catch (Exception e) {
				DebugLog.logErrorThrowable(getFragmentTag(), "error on update remote file", e);
			}
		}
	}

}
