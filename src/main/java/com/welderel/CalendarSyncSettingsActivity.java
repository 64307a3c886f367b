/*
 * Settings screen for calendar sync: it lists the accounts CalendarSyncManager reports, checks the
 * one saved in AppSettings, and shows a toggle that hides or reveals that list.
 * saveCalendarSelection compares the toggle and the checked row with the stored state. It then
 * saves a new calendar and starts either a first sync or a switch from the old one, or just turns
 * sync off. calendarNames and calendarLabels are filled in step, so one list position indexes
 * both. initViews assigns settings before building the list and the toggle, which both read it.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welderel.base.MainActivity;
import com.welderel.calendar.CalendarSyncManager;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

@SuppressLint("NewApi")
public class CalendarSyncSettingsActivity extends BaseFullFragment {

	private ListView calendarList;
	private AppSettings settings;
	private List<String> calendarNames; //internal names of calendars in the settings
	private List<String> calendarLabels;//user-visible names of the calendars

	/**
	 * The checkbox state and the list's visibility both start from the stored enabled flag. The
	 * listener receives the checkbox and the selection view so it can switch visibility when the
	 * box changes.
	 */
	private void setupSyncToggle(View v) {

		boolean syncAccount = settings.isCalendarSyncEnabled();

		CheckBox checkActivate = (CheckBox) v.findViewById(R.id.checkbox_activate_cal_sync);
		checkActivate.setChecked(syncAccount);

		View viewCalSelection = v.findViewById(R.id.view_calendar_selection);
		viewCalSelection.setVisibility(syncAccount ? View.VISIBLE : View.GONE);

		checkActivate.setOnCheckedChangeListener(new CalendarSyncCheckedListener(this, checkActivate, viewCalSelection));
	}

	/**
	 * With the toggle on and a valid row checked, the row is saved. If no valid saved calendar
	 * existed, syncAccount runs; if a different one did, syncAccountPair(old, new) runs; the same
	 * calendar is only re-saved. With the toggle on but no valid row, nothing happens. With the
	 * toggle off, false is written only if sync was on. Example: saved "A", picked "B" calls
	 * syncAccountPair("A", "B").
	 */
	final void saveCalendarSelection() {
		boolean isCalSyncActive = ((CheckBox) getView().findViewById(R.id.checkbox_activate_cal_sync)).isChecked();
		boolean wasCalSyncActive = settings.isCalendarSyncEnabled();

		//find selected calendar
		String selectedCalendar = "";
		int selectedPosition = calendarList.getCheckedItemPosition();
		// getCheckedItemPosition returns -1 when nothing is checked, and the bounds check then
		// leaves selectedCalendar empty.
		if (selectedPosition >= 0 && selectedPosition < calendarNames.size()) {
			selectedCalendar = calendarNames.get(selectedPosition);
		}

		//find previously selected calendar
		String savedCalendar = settings.getCalendarSyncCalendarId();
		// A saved id that is no longer among the listed accounts, including a null one, counts as
		// none. The code then does a fresh sync instead of a pair switch.
		if (!calendarNames.contains(savedCalendar)) {
			savedCalendar = "";
		}

		if (isCalSyncActive) {
			if (StringUtils.isNotEmpty(selectedCalendar)) {
				settings.setCalendarSync(true, selectedCalendar, false);
				if (StringUtils.isEmpty(savedCalendar)) {
					CalendarSyncManager.getInstance(AppContext.getContext()).syncAccount(selectedCalendar);
				} else if (!selectedCalendar.equals(savedCalendar)) {
					CalendarSyncManager.getInstance(AppContext.getContext()).syncAccountPair(savedCalendar, selectedCalendar);
				}
				getDelegate().trackScreen(getLocalApp(), "Calendar Sync Settings select calendar");
			}
		} else if (wasCalSyncActive) {
			settings.setCalendarSyncState(false);
		}
	}

	private void setupCalendarList(View v) {
		calendarList = (ListView) v.findViewById(R.id.list_view);
		calendarList.setItemsCanFocus(false);
		calendarList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		calendarNames = new ArrayList<String>();
		calendarLabels = new ArrayList<String>();

		// Pairs with a null name or value are dropped from both lists together, which keeps index
		// i of names matched to label i.
		for (NameValuePair pair : CalendarSyncManager.getInstance(AppContext.getContext()).getAccounts()) {
			if (pair.getName() != null && pair.getValue() != null) {
				calendarNames.add(pair.getName());
				calendarLabels.add(pair.getValue());
			}
		}

		int style = android.R.layout.simple_list_item_single_choice;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getBaseActivity(), style, calendarLabels);

		calendarList.setAdapter(adapter);

		// Defaults to the first row. A saved id missing from names also falls back to row 0 and
		// clears the stored calendar.
		int position = 0;
		String selectedCalendar = settings.getCalendarSyncCalendarId();
		if (StringUtils.isNotEmpty(selectedCalendar)) {
			position = calendarNames.indexOf(selectedCalendar);
			if (position <= -1) {
				position = 0;
				settings.setCalendarSyncCalendar(false, "");
			}
		}

		calendarList.setSelection(position);
		calendarList.setItemChecked(position, true);
		calendarList.setOnItemClickListener(new CalendarItemClickListener(this));
	}

	@Override
	public void initViews(View v) {

		TextView headerTitle = (TextView) v.findViewById(R.id.general_header).findViewById(R.id.header_top_line);
		headerTitle.setText(getString(R.string.calendar_sync_title));

		settings = AppSettings.getInstance(AppContext.getContext());

		setupCalendarList(v);

		setupSyncToggle(v);

		getDelegate().trackScreen(getLocalApp(), "Calendar Sync Settings Entry");

	}

	@Override
	public void doResume() {
		super.doResume();
	}

	@Override
	public void initViews(View v, Bundle savedInstanceState) {
		initViews(v);
	}

	@Override
	public void initListeners(View v) {
		initViews(v);
	}

	@Override
	public boolean isAutoFullSwitch() {
		return true;

	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	protected boolean amIVisible() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		// Only the home/up item is handled here, by sending a back press to the activity; every
		// other id goes to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			return true;
		}
		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removes every item after the superclass prepares the menu, so this screen shows no
		// options menu.
		menu.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.calendar_sync_settings, container, false);
		initViews(v, savedInstanceState);
		return v;
	}

	@Override
	public void initActionBar() {
	}

	@Override
	public boolean onBackPressed() {
		// On tablets hosted by MainActivity, restarts the refresh animator and restores the
		// upcoming-trips title before normal back handling.
		if (getActivity() instanceof MainActivity && isTablet()) {
			((MainActivity) getActivity()).createRefreshAnimator();
			((MainActivity) getBaseActivity()).getSupportActionBar().setTitle(R.string.my_trips_upcoming_ab_tablet);
		}
		return super.onBackPressed();
	}

	@Override
	public boolean hideOnDestroy() {
		return true;
	}

	/**
	 * Shows the duplicate-entries warning at most once. The shown flag is stored before the dialog
	 * is built, so the dialog never returns, even if dismissed.
	 */
	public void showSyncWarning() {
		if (!settings.isCalendarSyncPopupShown()) {
			settings.setCalendarSyncPopupShown(true);
			new AlertDialog.Builder(getActivity())
					.setMessage(
							"If you previously used Voyagely's calendar sync feature, please go to your device calendar app, "
									+ "tap on Voyagely calendar in the Settings menu and turn sync to off to prevent trip items appearing twice in your calendar")
					.create()
					.show();
		}
	}
}
