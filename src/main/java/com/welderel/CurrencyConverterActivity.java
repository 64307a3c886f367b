/*
 * Three-way currency converter: each of three fields holds an amount and a currency. Text watchers
 * and focus changes call recalculateFrom, which converts the edited field's amount into the other
 * two using CurrencyConverter rates. initViews restores three currency preferences from
 * AppSettings with fallbacks and binds RemoteFilesSyncService through a connection object that
 * receives this fragment. refreshRates asks that service to sync only while syncPending is set.
 * Converted values are posted to handler as a CurrencyTextUpdater, and onDestroy unregisters the
 * sync callback and unbinds the service.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.currency.ConverterCurrency;
import com.galletix.utils.DateUtils2;
import com.welderel.base.MainActivity;
import com.welderel.money.CurrencyConverter;
import com.welderel.ui.AutoCompleteDialog;
import com.welderel.ui.TwoLineItemAdapter;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.NetworkUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class CurrencyConverterActivity extends BaseFullFragment implements View.OnFocusChangeListener {

	static final String TAG = CurrencyConverterActivity.class.getName();

	/**
	 * Fields 1, 2 and 3 correspond to amount1Edit, amount2Edit and amount3Edit, to currency1..3,
	 * and to the matching title and subtitle views.
	 */
	EditText amount1Edit;
	EditText amount3Edit;
	EditText amount2Edit;

	/**
	 * Holds the result of bindService and is reset before unbinding. It stops a second bind when
	 * initViews runs again, and an unbind when binding never succeeded.
	 */
	private volatile boolean serviceBound = false;
	private TextView title1;
	private TextView subtitle1;
	private TextView title2;
	private TextView subtitle2;
	private TextView title3;
	private TextView subtitle3;
	private TextView lastUpdateText;

	Handler handler;

	CurrencyConverter rateService;
	AppSettings settings;
	ConverterCurrency currency1;
	ConverterCurrency currency2;
	ConverterCurrency currency3;

	/**
	 * Assigned in onCreateOptionsMenu and passed to maybeStartRefresh when a sync starts; it is
	 * null until the menu has been created.
	 */
	MenuItem refreshMenuItem;

	IRemoteFilesSyncService remoteSyncService;
	/**
	 * Only read in this class: refreshRates starts a sync, and onDestroy unregisters the callback,
	 * only while it is true.
	 */
	AtomicBoolean syncPending = new AtomicBoolean(false);
	final IRemoteFilesSyncServiceCallback syncCallback = new CurrencySyncCallback(this);
	private final ServiceConnection serviceConnection = new CurrencyServiceConnection(this);

	/**
	 * A valid loaded timestamp is shown as day, abbreviated US month and year, followed by a
	 * 12-hour clock with AM/PM or a 24-hour clock, as the device setting chooses. An invalid
	 * timestamp shows the no-update string instead.
	 */
	@SuppressLint("NewApi")
	final void updateLastUpdateText() {
		long loadedTimestamp = rateService.getLoadedTimestamp();
		String lastUpdate;
		if (rateService.isValidTimestamp(loadedTimestamp)) {
			Calendar calendar = DateUtils2.getLocalNowCalendar();
			calendar.setTimeInMillis(rateService.getLoadedTimestamp());
			SimpleDateFormat dateFormat = !DateFormat.is24HourFormat(AppContext.getContext())
					? new SimpleDateFormat("d-MMM-yyyy, h:mm a", Locale.US)
					: new SimpleDateFormat("d-MMM-yyyy, HH:mm", Locale.US);
			lastUpdate = getString(R.string.currency_converter_last_update_format, dateFormat.format(calendar.getTime()));
		} else {
			lastUpdate = getString(R.string.currency_converter_no_last_update);
		}

		lastUpdateText.setText(lastUpdate);
	}

	/**
	 * srcCurrency names the edited field, 1 to 3, which becomes the source; the other two are
	 * targets. Any other value does nothing.
	 */
	final void recalculateFrom(int srcCurrency) {
		switch (srcCurrency) {
		case 1:
			updateConversions(amount1Edit, currency1.getCode(), amount2Edit, currency2.getCode(), amount3Edit, currency3.getCode());
			break;
		case 2:
			updateConversions(amount2Edit, currency2.getCode(), amount1Edit, currency1.getCode(), amount3Edit, currency3.getCode());
			break;
		case 3:
			updateConversions(amount3Edit, currency3.getCode(), amount1Edit, currency1.getCode(), amount2Edit, currency2.getCode());
			break;
		}

	}

	/**
	 * A null currency is ignored, leaving both the stored currency and its labels as they were.
	 */
	private void setCurrency(int currencyNumber, ConverterCurrency newCurrency) {
		if (newCurrency != null) {
			switch (currencyNumber) {
			case 1:
				currency1 = newCurrency;
				break;
			case 2:
				currency2 = newCurrency;
				break;
			case 3:
				currency3 = newCurrency;
				break;
			}

			updateCurrencyLabels(currencyNumber, newCurrency);
		}
	}

	/**
	 * Unparsable text, including the empty text set on focus, converts as 0.0. Results use the
	 * pattern 0.00, so 12.5 shows as "12.50", and the writes are posted to handler instead of set
	 * here.
	 */
	private void updateConversions(EditText srcField, String fromCode, EditText convertedField1, String toCode1, EditText convertedField2,
			String toCode2) {
		String srcAmount = srcField.getText().toString();
		double amount = 0.0;
		try {
			amount = Double.parseDouble(srcAmount);
		} catch (NumberFormatException e) {
		}

		double convertedAmount1 = rateService.convert(AppContext.getContext(), amount, fromCode, toCode1);
		double convertedAmount2 = rateService.convert(AppContext.getContext(), amount, fromCode, toCode2);
		DecimalFormat format = new DecimalFormat("0.00");
		handler.post(new CurrencyTextUpdater(this, convertedField1, format, convertedAmount1, convertedField2, convertedAmount2));
	}

	/**
	 * Without a network, only a toast is shown. With a network, a sync starts only while
	 * syncPending is true, and any exception from startSync is only logged.
	 */
	@SuppressLint("NewApi")
	private void refreshRates() {
		Context context = AppContext.getContext();
		if (!NetworkUtils.isNetworkConnected(context)) {
			Toast.makeText(context, context.getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();
		} else if (syncPending.get()) {
			getBaseActivity().maybeStartRefresh(refreshMenuItem);
			try {
				remoteSyncService.startSync(null);
			} catch (Exception e) {
				DebugLog.logErrorThrowable(TAG, "error on update remote file", e);
			}
		}
	}

	/**
	 * fieldNumber is passed to CurrencyPickListener so the chosen currency goes back to the right
	 * field. The adapter lists every currency from the rate service, and the scroll listener is
	 * attached after show().
	 */
	final void showCurrencyPicker(int fieldNumber) {
		AutoCompleteDialog autoCompleteDialog;
		CurrencyPickListener autoCompleteListener = new CurrencyPickListener(this, fieldNumber);
		TwoLineItemAdapter adapter = new TwoLineItemAdapter(getActivity(), rateService.getCurrencies(AppContext.getContext()));
		autoCompleteDialog = new AutoCompleteDialog(getActivity(), adapter, autoCompleteListener, getString(R.string.choose_currency));
		autoCompleteDialog.show();
		autoCompleteDialog.attachScrollListener();
	}

	/**
	 * Starts from field 1's views, so any number other than 2 or 3 updates field 1. The subtitle
	 * reads as name plus code, for example "Euro (EUR)".
	 */
	final void updateCurrencyLabels(int fieldNumber, ConverterCurrency currency) {
		TextView titleView = title1;
		TextView subtitleView = subtitle1;

		switch (fieldNumber) {
		case 2:
			titleView = title2;
			subtitleView = subtitle2;
			break;
		case 3:
			titleView = title3;
			subtitleView = subtitle3;
			break;
		}

		if (currency != null) {
			titleView.setText(currency.getCountryName());
			subtitleView.setText(String.format("%s (%s)", currency.getCurrencyName(), currency.getCode()));
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void doResume() {
		// The host is cast to MainActivity only on tablets. The action bar and menu are reset on
		// every resume, before the superclass work.
		if (isTablet()) {
			((MainActivity) getActivity()).lockDrawer(false);
		}

		initActionBar();
		getBaseActivity().refreshOptionsMenu();

		super.doResume();
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void initActionBar() {
		ActionBar actionBar = getBaseActivity().getSupportActionBar();
		actionBar.setTitle(R.string.service_currency_converter);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

	}

	@Override
	public void initListeners(View v) {
		View.OnClickListener clickListener = new CurrencyFieldClickListener(this);

		v.findViewById(R.id.view_currency1).setOnClickListener(clickListener);
		v.findViewById(R.id.view_currency2).setOnClickListener(clickListener);
		v.findViewById(R.id.view_currency3).setOnClickListener(clickListener);

		amount1Edit.setOnFocusChangeListener(this);
		amount2Edit.setOnFocusChangeListener(this);
		amount3Edit.setOnFocusChangeListener(this);

		amount1Edit.addTextChangedListener(new Amount1TextWatcher(this));
		amount2Edit.addTextChangedListener(new Amount2TextWatcher(this));
		amount3Edit.addTextChangedListener(new Amount3TextWatcher(this));

		// Posted on the view, so the runnable runs once the view is attached to a window instead
		// of during inflation.
		amount1Edit.post(new CurrencyFocusRunnable(this));

	}

	@Override
	public void initViews(View v) {
		amount1Edit = (EditText) v.findViewById(R.id.edit_currency1);
		amount2Edit = (EditText) v.findViewById(R.id.edit_currency2);
		amount3Edit = (EditText) v.findViewById(R.id.edit_currency3);
		title1 = (TextView) v.findViewById(R.id.currency_title1);
		subtitle1 = (TextView) v.findViewById(R.id.currency_subtitle1);
		title2 = (TextView) v.findViewById(R.id.currency_title2);
		subtitle2 = (TextView) v.findViewById(R.id.currency_subtitle2);
		title3 = (TextView) v.findViewById(R.id.currency_title3);
		subtitle3 = (TextView) v.findViewById(R.id.currency_subtitle3);
		lastUpdateText = (TextView) v.findViewById(R.id.txt_update_time);

		ViewHelper.setRegularTypeface(title1, Typeface.BOLD);
		ViewHelper.setRegularTypeface(subtitle1, Typeface.NORMAL);
		ViewHelper.setRegularTypeface(title2, Typeface.BOLD);
		ViewHelper.setRegularTypeface(subtitle2, Typeface.NORMAL);
		ViewHelper.setRegularTypeface(title3, Typeface.BOLD);
		ViewHelper.setRegularTypeface(subtitle3, Typeface.NORMAL);
		handler = new Handler();

		rateService = CurrencyConverter.getInstance(AppContext.getContext());
		settings = AppSettings.getInstance(AppContext.getContext());

		// Only the first lookup passes true as its last argument. If a preference is missing,
		// field 1 falls back to "US", field 2 to "EU" and field 3 to "GB"; if "GB" is also
		// missing, field 3 reuses field 2's currency.
		ConverterCurrency cur1 = rateService.getCurrency(AppContext.getContext(), settings.getCurrencyPref(0), true);
		ConverterCurrency cur2 = rateService.getCurrency(AppContext.getContext(), settings.getCurrencyPref(1), false);
		ConverterCurrency cur3 = rateService.getCurrency(AppContext.getContext(), settings.getCurrencyPref(2), false);

		if (cur1 == null) {
			cur1 = rateService.getCurrency(AppContext.getContext(), "US", false);
		}

		if (cur2 == null) {
			cur2 = rateService.getCurrency(AppContext.getContext(), "EU", false);
		}

		if (cur3 == null) {
			cur3 = rateService.getCurrency(AppContext.getContext(), "GB", false);
			if (cur3 == null) {
				cur3 = cur2;
			}
		}

		setCurrency(1, cur1);
		setCurrency(2, cur2);
		setCurrency(3, cur3);

		// Binds once with BIND_AUTO_CREATE. serviceBound records whether bindService accepted, and
		// stays false if the intent could not be created.
		if (!serviceBound) {
			Intent serviceIntent = IntentUtils.createActionIntent(getActivity(), RemoteFilesSyncService.class, "app_actions.action.BIND");
			if (serviceIntent != null) {
				serviceBound = getActivity()
						.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			}

		}
		updateLastUpdateText();
	}

	@Override
	public void initViews(View v, Bundle savedInstanceState) {
		initViews(v);
	}

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Existing items are cleared before inflating. The refresh item is kept so refreshRates
		// can pass it to maybeStartRefresh.
		menu.clear();
		inflater.inflate(R.menu.currency_converter_menu, menu);
		refreshMenuItem = menu.findItem(R.id.currency_converter_refresh);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.currency_converter, container, false);
		initViews(v, savedInstanceState);
		initListeners(v);
		return v;
	}

	@Override
	public void onDestroy() {
		// The callback is unregistered only when a sync was pending and the service is set. The
		// bound flag is cleared before unbindService is called.
		if (syncPending.get() && remoteSyncService != null) {
			try {
				remoteSyncService.unregisterCallback(syncCallback);
			} catch (Exception e) {
				DebugLog.logErrorThrowable(TAG, "Unable to unregister callback", e);
			}
		}

		if (serviceBound) {
			serviceBound = false;
			getBaseActivity().unbindService(serviceConnection);
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Losing focus does nothing. The field that gains focus is emptied, so recalculateFrom parses
	 * "" as 0.0 and the other two fields show 0.00.
	 */
	@Override
	public void onFocusChange(View v, boolean gotFocus) {
		if (gotFocus) {
			//if one of the edits got focus, clear it entirely and recalculate
			if (v == amount1Edit) {
				amount1Edit.setText("");
				recalculateFrom(1);
			} else if (v == amount2Edit) {
				amount2Edit.setText("");
				recalculateFrom(2);
			} else if (v == amount3Edit) {
				amount3Edit.setText("");
				recalculateFrom(3);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Every branch except refresh dismisses the keyboard before navigating; unknown ids go to
		// the superclass.
		if (item.getItemId() == android.R.id.home) {
			dismissKeyboard();
			getBaseActivity().onBackPressed();
			handled = true;
		} else if (item.getItemId() == R.id.currency_converter_refresh) {
			refreshRates();
			handled = true;
		} else if (item.getItemId() == R.id.currency_converter_home) {
			getDelegate().trackScreen(getLocalApp(), getString(R.string.menu_home));
			dismissKeyboard();
			goToHome();
			handled = true;
		} else if (item.getItemId() == R.id.currency_converter_settings) {
			dismissKeyboard();
			((MainActivity) getBaseActivity()).openSettings((Bundle) null);
			handled = true;
		} else if (item.getItemId() == R.id.currency_converter_about) {
			dismissKeyboard();
			((MainActivity) getBaseActivity()).openAbout((Bundle) null);
			handled = true;
		}

		return handled || super.onOptionsItemSelected(item);
	}

	/**
	 * doResume runs before super.onResume, so the action bar and menu are set before the
	 * superclass resume.
	 */
	@Override
	public void onResume() {
		doResume();
		super.onResume();
	}

	@Override
	public void onStart() {
		if (isAdded()) {
		}
		super.onStart();
	}
}
