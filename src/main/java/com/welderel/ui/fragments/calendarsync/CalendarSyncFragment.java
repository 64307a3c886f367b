/*
 * Settings screen for syncing to a device calendar: a checkbox turns sync on and off, and a
 * single-choice list picks the target calendar. The checkbox listener asks for calendar write
 * permission. onPermissionGranted then fills the list from CalendarSyncManager and shows it, while
 * onPermissionDenied, and onResume without the permission, untick the box. The checkbox listener
 * and the list listener both call saveCalendarChoice, which writes the settings and starts a sync
 * when the chosen calendar changes. calendarIds and calendarNames are parallel lists, so one list
 * position indexes both.
 */
package com.welderel.ui.fragments.calendarsync;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galletix.reporting.ReportingConstants.events;
import com.galletix.reporting.ReportingConstants.modules;
import com.galletix.reporting.ReportingConstants.views;
import com.galletix.reporting.ReportingConstantsPermissions.elements;
import com.galletix.utils.PermissionChecker;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.calendar.CalendarSyncManager;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class CalendarSyncFragment extends RootFragment implements PermissionListener {

	private SettingsManager settings;
	private ListView calendarList;
	View calendarSelectionView;
	private CheckBox syncCheckBox;
	/**
	 * Parallel to calendarNames: entry i is the id for the row that shows calendarNames entry i.
	 * Both stay null until populateCalendars runs.
	 */
	private List<String> calendarIds;
	private List<String> calendarNames;

	/**
	 * Arguments are attached only for a non-null bundle; a null bundle leaves the fragment with
	 * none.
	 */
	public static CalendarSyncFragment newInstance(Bundle bundle){
		CalendarSyncFragment calendarFragment = new CalendarSyncFragment();
		if (bundle != null) {
			calendarFragment.setArguments(bundle);
		}
		return calendarFragment;
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_calendar_sync_settings;
	}

	private void setupViews(View rooView) {
		boolean calSyncEnabled = settings.isCalendarSyncEnabled();

		syncCheckBox = (CheckBox)rooView.findViewById(R.id.checkbox_activate_cal_sync);
		calendarSelectionView = rooView.findViewById(R.id.view_calendar_selection);
		// The selection area starts out matching the saved state; after that, the checkbox
		// listener toggles it on changes.
		calendarSelectionView.setVisibility(calSyncEnabled ? View.VISIBLE : View.GONE);
		// The listener is attached before setChecked, so if setChecked changes the box's state it
		// runs the same path as a user tap; Android fires the listener only on a real change.
		syncCheckBox.setOnCheckedChangeListener(new CalendarSyncCheckListener(this));
		syncCheckBox.setChecked(calSyncEnabled);
	}

	private void populateCalendars() {
		int checkedItem  = 0;
		calendarList.setItemsCanFocus(false);
		calendarList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		calendarIds = new ArrayList<String>();
		calendarNames = new ArrayList<String>();
		
		CalendarSyncManager nativeCalendarManager =  CalendarSyncManager.getInstance(AppContext.getContext());
		List<NameValuePair> nativeCalendars = nativeCalendarManager.getAccounts();
		for (NameValuePair nativeCalendar : nativeCalendars) {
			// Accounts missing either an id or a name are skipped, which keeps the two lists
			// aligned index by index.
			if (nativeCalendar.getName()!= null && nativeCalendar.getValue() != null) {
				calendarIds.add(nativeCalendar.getName());
				calendarNames.add(nativeCalendar.getValue());
			}
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, calendarNames);

		calendarList.setAdapter(adapter);
		
		// Example: with ids [a, b, c], a stored b checks row 1. A stored d is not found, so the
		// stored calendar is cleared and row 0 is checked. An empty stored id also leaves row 0
		// checked.
		String selectedCalendar = settings.getCalendarSyncCalendarId();
		if( StringUtils.isNotEmpty(selectedCalendar) ) {
			int idx = calendarIds.indexOf(selectedCalendar);
			if( idx > -1 ) {
				checkedItem = idx;
			} else {
				settings.setCalendarSyncCalendar(false, "");
			}
		}
		calendarList.setSelection(checkedItem);
		calendarList.setItemChecked(checkedItem, true);
		calendarList.setOnItemClickListener(new CalendarItemClickListener(this));
	}


	/**
	 * Called from both listeners. It reads the checked row, treats the stored calendar as empty if
	 * it is no longer among calendarIds, then acts by case. Enabled with stored a and picked b
	 * calls syncAccountPair(a, b). Enabled with no valid stored calendar calls syncAccount(b).
	 * Enabled with the same id only rewrites the settings. Disabled turns the stored state off
	 * only if it was on.
	 */
	final void saveCalendarChoice() {
		boolean enabled = syncCheckBox.isChecked();
		boolean wasEnabled = settings.isCalendarSyncEnabled();
		String selectedId = "";
		int pos = calendarList.getCheckedItemPosition();
		// A position of -1 (nothing checked) or one past the ids leaves selectedId empty, so an
		// enabled box then saves nothing.
		if( pos >= 0 && pos < calendarIds.size() ) {
			selectedId = calendarIds.get( pos );
		}
		String currentCal = settings.getCalendarSyncCalendarId();
		if( calendarIds == null || !calendarIds.contains( currentCal ) ) {
			//current selected calendar has been deleted or is not valid for any other reason
			currentCal = "";
		}
		if( enabled ) {
			if( StringUtils.isNotEmpty( selectedId ) ) {
				settings.setCalendarSync(true, selectedId, false);
				if( StringUtils.isEmpty(currentCal) ) {
					//first time a calendar is selected for sync
					CalendarSyncManager.getInstance(AppContext.getContext()).syncAccount(selectedId);
				} else if( !selectedId.equals(currentCal) ) {
					CalendarSyncManager.getInstance(AppContext.getContext()).syncAccountPair(currentCal, selectedId);
				}
				doAnalyticRecordWithDescription("Calendar Sync Settings select calendar");
			}
		} else if(wasEnabled) {
			settings.setCalendarSyncState(false);
		}
	}

	public void showPreviousSyncWarning(){
		// The flag is set before the dialog is shown, so the notice appears at most once while the
		// setting stays true.
		if (!settings.isCalendarSyncPopupShown()) {
			settings.setCalendarSyncPopupShown(true);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setMessage("If you've previously used TravelPal's calendar sync feature, please go to your calendar app, tap on TravelPal calendar in the Settings menu, and turn the Sync option 'off' to prevent trip items appearing twice in your calendar");
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	@Override
	public void onPermissionGranted() {
		// The warning and the event come first; the list is filled before it is made visible.
		showPreviousSyncWarning();
		getRootActivity().reportEvent(events.click.toString(), modules.settings.toString(), views.calendarSync.toString(), elements.permissionGranted.toString(), "calendar");
		populateCalendars();
		calendarSelectionView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPermissionDenied() {
		getRootActivity().reportEvent(events.click.toString(), modules.settings.toString(), views.calendarSync.toString(), elements.permissionDenied.toString(), "calendar");
		// Unticking fires the checkbox listener, which hides the list and saves the disabled
		// state.
		syncCheckBox.setChecked(false);
	}
	
	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected void getViewReferences(View rootView) {
		// settings must be loaded before setupViews, which reads the saved enabled state from it.
		settings = SettingsManager.getInstance(getActivity());
		calendarList = (ListView)rootView.findViewById(R.id.list_view);
		setupViews(rootView);
		doAnalyticRecordWithDescription("Calendar Sync Settings Entry");
	}

	@Override
	public boolean isRunning() {
		return true;
	}

	@Override
	protected void init() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The permission can be revoked while the screen is away. Without it, sync is switched off
		// in the settings and the box is unticked, which also runs the listener's off path if the
		// box was ticked.
		boolean hasPermission = PermissionChecker.hasPermission(getActivity(),
				Manifest.permission.WRITE_CALENDAR);
		if (!hasPermission) {
			SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
			settingsManager.setCalendarSyncState(false);
			syncCheckBox.setChecked(false);
		}
	}
}
