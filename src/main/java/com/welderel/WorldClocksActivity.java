/*
 * Lists cities, each row showing an analog and a digital clock in that city's time zone. The list
 * is serialised into the activity's preferences on pause and read back on create. When nothing is
 * restored, a background task loads the city catalogue and seeds three cities. Cities are added
 * through an autocomplete dialog from the options menu and removed through the list's context
 * menu. Each change builds a new adapter over mCities.
 */
package com.welderel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galletix.utils.AppConst;
import com.galletix.weather.CityManager;
import com.galletix.weather.CityRecord;
import com.welderel.ui.AnalogClock;
import com.welderel.ui.DigitalClock;
import com.welderel.ui.JsonAdapter;
import com.welderel.utils.IOUtils;
import com.welderel.utils.JsonAutocompleteManager;
import com.welderel.utils.Wlg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class WorldClocksActivity extends BaseListActivity implements JsonAdapter.AutoCompleteListener<CityRecord> {

	private static final String TAG = WorldClocksActivity.class.getSimpleName();

	private static final String KEY_CITIES = "cities";

	private SettingsManager mSettingsManager;
	/**
	 * Null when nothing was restored and the first-run task has not finished; WorldClockAdapter
	 * treats null as an empty list.
	 */
	private ArrayList<CityRecord> mCities;
	private JsonAdapter<CityRecord> mCityAutoCompleteAdapter;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mSettingsManager = SettingsManager.getInstance(getBaseContext());
		mCityAutoCompleteAdapter = new JsonAdapter<CityRecord>(this);
		mCityAutoCompleteAdapter.setJsonManager(new JsonAutocompleteManager(
				AppConst.getEnv().getCityAutoCompleteUrl()), null, this);
		// restoreCities returns null when restoring throws, so a corrupt saved value also triggers
		// the first-run load.
		mCities = restoreCities();
		if (mCities == null) {
			new LoadCitiesOnFirstRun().execute();
		}
		registerForContextMenu(getListView());
		// Shows the restored list, or an empty one until LoadCitiesOnFirstRun delivers.
		updateUI();
	}

	@Override
	protected void onPause() {
		// Saving on every pause keeps additions and deletions across restarts.
		saveCities();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v == getListView()) {
			// Menu.FIRST is used in both menus; the separate callbacks tell Add from Delete.
			menu.add(0, Menu.FIRST, 0, "Delete");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, Menu.FIRST,0, "Add");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case Menu.FIRST:
				mCityAutoCompleteAdapter.showDialog(0,"select city");
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		switch (item.getItemId()) {
			case Menu.FIRST:
				// The adapter wraps mCities itself, so the row position indexes the same list
				// entry.
				int pos = info.position;
				mCities.remove(pos);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateUI();
					}
				});
				return true;
		}
		return super.onContextItemSelected(item);
	}


	@Override
	public void onAutocompleteDone(CityRecord res) {
		// A city picked before the first-run task ends starts a new list here, and onPostExecute
		// later appends it after the seeded cities.
		if (mCities == null) {
			mCities = new ArrayList<CityRecord>();
		}
		mCities.add(res);
		// The offset is stored in quarter hours, so 22 is logged as 330 minutes.
		Log.i(TAG, String.format("Time offset: %s - %d minutes", res.m_aStringName, res.m_iOffsetInQtrHour * 15));
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				updateUI();
			}
		});
	}

	private void updateUI() {
		setListAdapter(new WorldClockAdapter(getBaseContext(), mCities));
	}

	private void saveCities() {
		// getPreferences gives a preferences file private to this activity, shared by saveCities
		// and restoreCities.
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor pref = settings.edit();
		try {
			// A serialisation failure is only logged, so the previous saved value stays in place.
			pref.putString(KEY_CITIES, IOUtils.toString(mCities));
			pref.commit();
		} catch (IOException e) {
			Wlg.e(TAG, "error saving state", e);
		}
	}

	private ArrayList<CityRecord> restoreCities() {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		ArrayList<CityRecord> res = null;
		try {
			res = (ArrayList<CityRecord>) IOUtils.fromString(sp.getString(KEY_CITIES, null));
		} catch (Exception e) {
			Wlg.e(TAG, "error restoring state", e);
		}
		return res;
	}

	private class LoadCitiesOnFirstRun extends AsyncTask<Void, Void, ArrayList<CityRecord>> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before loading starts; hideDelegateContent in onPostExecute
			// closes the same message.
			isDelegateEnabled("Wait...", "Loading city list");
		}

		@Override
		protected ArrayList<CityRecord> doInBackground(Void... params) {
			ArrayList<CityRecord> res = new ArrayList<CityRecord>();
			try {
				// Keeps only exact name matches; if loading throws, the partial or empty list is
				// returned, never null.
				List<CityRecord> allCities = CityManager.getInstance().load();
				for (CityRecord aCity : allCities) {
					if (aCity.m_aStringName.equals("San Francisco CA") ||
							aCity.m_aStringName.equals("London")||aCity.m_aStringName.equals("Paris")) {
						res.add(aCity);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "error loading city records", e);
			}
			return res;
		}

		@Override
		protected void onPostExecute(ArrayList<CityRecord> result) {
			super.onPostExecute(result);
			hideDelegateContent();
			if (mCities != null) {
				// Keeps cities added during the load, after the seeded ones.
				result.addAll(mCities);
			}
			mCities = result;
			setListAdapter(new WorldClockAdapter(getBaseContext(), mCities));
		}
	}


	private static class WorldClockAdapter extends BaseAdapter {
		private final Context mContext;
		private final List<CityRecord> mCityRecords;
		private final LayoutInflater mLayoutInflater;

		public WorldClockAdapter(Context context, List<CityRecord> data) {
			mContext = context;
			if (data != null) {
				// The unmodifiable wrapper is a view over the activity's list, so the adapter
				// cannot change it but still sees the activity's changes.
				mCityRecords = Collections.unmodifiableList(data);
			} else {
				mCityRecords = Collections.emptyList();
			}
			mLayoutInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mCityRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return mCityRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call; convertView is not reused.
			convertView = mLayoutInflater.inflate(R.layout.world_clocks_row, null);
			CityRecord rec = (CityRecord) getItem(position);
			TextView tv = (TextView) convertView.findViewById(R.id.txt_title);
			tv.setText(rec.m_aStringName);
			AnalogClock analogClock = (AnalogClock) convertView.findViewById(R.id.clock_analog);
			DigitalClock digitalClock = (DigitalClock) convertView.findViewById(R.id.clock_digital);
			// TimeZone.getTimeZone falls back to GMT for an id it does not know.
			TimeZone tz = TimeZone.getTimeZone(rec.timeZone);
			analogClock.setTimeZone(tz);
			digitalClock.setTimeZone(tz);
			return convertView;
		}
	}

}
