/*
 * Lets the user pick a location. The options menu expands a search view wired through
 * LocationSuggestionAdapter to a places autocomplete loader, and shows earlier picks from a
 * history store before anything is typed. A chosen JsonLocation arrives through onResult, is
 * stored in that history under its name, and goes back to the caller as the "SELECTED_LOCATION"
 * extra with RESULT_OK. Back and up both return RESULT_CANCELED, and onToggle marshals progress
 * updates onto the handler's thread.
 */
package com.welderel.ui.activities.exclusive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.utils.AppConstants;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.base.ResultCallback;
import com.welderel.cache.KeyValueDB;
import com.welderel.cache.KeyValueDBManager;
import com.welderel.ui.LocationSuggestionAdapter;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.PlacesAutocompleteLoader;
import com.welderel.utils.json.parser.JsonLocation;

import java.util.ArrayList;

public class LocationSearchRootActivity extends RootActivity implements ResultCallback<JsonLocation>
{

	SearchView searchView;
	private ListView resultsList;
	/**
	 * Replaced in onCreate with another main-thread Handler; onToggle posts through it so progress
	 * changes run on that thread.
	 */
	private Handler handler = new Handler();
	private KeyValueDB historyDb;

	private void setupActionBar()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void styleSearchView()
	{
		AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
		if (searchTextView != null)
		{
			searchTextView.setTextColor(getResources().getColor(android.R.color.white));
			searchTextView.setHint(getString(R.string.select_location));
			searchTextView.setHintTextColor(getResources().getColor(android.R.color.white));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchTextView.getLayoutParams();
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			searchTextView.setLayoutParams(layoutParams);

			android.view.ViewGroup.LayoutParams searchViewLayoutParams = searchView.getLayoutParams();
			// Multiplying before dividing keeps integer precision: a 1080-pixel screen gives 85 *
			// 1080 / 100 = 918.
			searchViewLayoutParams.width = 85 * LocalApplication.screenWidth / 100;
			searchView.setLayoutParams(searchViewLayoutParams);
		}

		View searchPlate = searchView.findViewById(R.id.search_plate);
		if (searchPlate != null)
		{
			searchPlate.setBackgroundResource(R.drawable.bg_searchview_textfield_white);
		}

		ImageView close = (ImageView) searchView.findViewById(R.id.search_close_btn);
		if (close != null)
		{
			close.setImageResource(R.drawable.ic_clear_white_24dp);
			close.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public void onResult(JsonLocation loc)
	{
		// The pick is keyed by its name, so the history can offer it on the next visit.
		historyDb.addKeyValue(loc.name, loc);
		Intent data = new Intent();
		setResult(Activity.RESULT_OK, data);
		data.putExtra("SELECTED_LOCATION", loc);
		hideKeyboard();
		finish();
	}

	@Override
	public void onToggle(boolean isFinished)
	{
		// Posting lets callbacks that come from other threads update progress on the handler's
		// thread.
		handler.post(new ProgressRunnable(this, isFinished));
	}

	@Override
	public void onBackPressed()
	{
		Intent data = new Intent();
		setResult(Activity.RESULT_CANCELED, data);
		// super.onBackPressed is not called; the activity finishes with RESULT_CANCELED instead.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or the framework throws.
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_search_location);
		setupActionBar();

		resultsList = (ListView) findViewById(R.id.search_location_results_listview);

		handler = new Handler();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_search_location, menu);

		MenuItem searchItem = menu.findItem(R.id.action_location_search);
		// Expanding before getActionView opens the search field as soon as the screen appears.
		MenuItemCompat.expandActionView(searchItem);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		if (searchView != null)
		{
			styleSearchView();
		}
		MenuItemCompat.setOnActionExpandListener(searchItem, new SearchCollapseListener(this));

		// Previously selected locations are offered before any search is made
		historyDb = KeyValueDBManager.getInstance(this).getDBWithName("AUTOCOMPLETE_HISTORY_DB");
		// Each stored key is cast to String and looked up, and null values are skipped.
		ArrayList keys = historyDb.getAllEntries();
		ArrayList<JsonLocation> historyList = new ArrayList<JsonLocation>();
		if (keys != null && keys.size() > 0)
		{
			for (int i = 0; i < keys.size(); i++)
			{
				JsonLocation loc = (JsonLocation) historyDb.getValueForKey((String) keys.get(i));
				if (loc != null) historyList.add(loc);
			}
		}
		KeyValueDBManager.getInstance(this).saveDB(this);

		LocationSuggestionAdapter adapter = new LocationSuggestionAdapter(this);
		// The activity is passed as the adapter's result callback, so a chosen suggestion comes
		// back through onResult and onToggle.
		adapter.bindSearchView(new PlacesAutocompleteLoader(AppConstants.getInstance().getPlacesUrl(), "hotel"), resultsList, searchView, LocationSearchRootActivity.this,
				getString(R.string.select_city));
		TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
		textView.setTextColor(-1);

		// Earlier picks replace the adapter's items only when there is at least one.
		if (historyList.size() > 0)
		{
			adapter.setItems(historyList);
			adapter.notifyDataSetChanged();
		}

		// Returning true keeps the menu, with the search view, on screen.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow takes the same cancel path as the back key.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
