/*
 * Screen for a Yelp search near a landmark: the user picks a term from a spinner and a city from a
 * suggestion picker. Choosing a city starts an asynchronous landmark fetch with progress shown. A
 * non-empty result is handed to LandmarkListRunnable. Picking a landmark then opens
 * YelpSearchActivity with the landmark's coordinates and the term. Errors only dismiss the
 * progress.
 */
package com.welderel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.galletix.schemas.itinerary.Landmark;
import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.welderel.ui.ItemPickListener;
import com.welderel.ui.SelectionListener;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.ui.TextItemAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.webservices.LandmarkListener;
import com.welderel.webservices.LandmarkSearch;
import com.welderel.webservices.yelp.YelpManager;
import com.welderel.yelp.YelpTerm;

import java.util.List;

public class YelpActivity extends BaseActivity implements
		SelectionListener<CityRecord>, ItemPickListener, LandmarkListener {

	private Handler handler = new Handler();
	private LandmarkSearch yelpClient;
	TextItemAdapter cityPicker;
	private Spinner termSpinner;

	@Override
	public void onError(int statusCode, String description) {
		dismissProgress();
	}

	@Override
	public void onItemPicked(DialogInterface dialog, int which, Object lm) {
		dialog.dismiss();
		Landmark landmark = (Landmark) lm;
		YelpTerm term = (YelpTerm) termSpinner.getSelectedItem();
		Intent i = new Intent(getBaseContext(), YelpSearchActivity.class);
		i.putExtra("latitude", landmark.getLatitude());
		i.putExtra("longitude", landmark.getLongtitude());
		i.putExtra("term", term);
		startActivity(i);
	}

	@Override
	public void onItemSelected(CityRecord value) {
		// A null selection is ignored. Otherwise the fetch gets the city's country code, state
		// code and name, and progress is shown through the handler.
		if (value != null) {
			yelpClient.fetchLandmarks(this, value.mCountryCode,
					value.mStateCode, value.m_aStringName, this);
			handler.post(new YelpProgressRunnable(this));
		}
	}

	@Override
	public void onLandmarks(List<Landmark> landmarks) {
		dismissProgress();
		// Progress is dismissed even for a null or empty list, which then leaves the screen
		// unchanged.
		if (landmarks != null && !landmarks.isEmpty()) {
			handler.post(new LandmarkListRunnable(this, landmarks));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yelp);
		yelpClient = new LandmarkSearch();

		cityPicker = new TextItemAdapter(this);

		termSpinner = (Spinner) findViewById(R.id.spinner_select_term);
		ArrayAdapter<YelpTerm> adapter = new ArrayAdapter<YelpTerm>(
				getBaseContext(), android.R.layout.simple_spinner_item,
				YelpManager.TERMS);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		termSpinner.setAdapter(adapter);
		// Preselecting the first of YelpManager.TERMS means getSelectedItem returns a term when a
		// landmark is picked.
		termSpinner.setSelection(0);

		Button selectCity = (Button) findViewById(R.id.btn_select_city);
		SuggestionAdapter<CityRecord> cityAdapter = new SuggestionAdapter<CityRecord>(
				this, null);
		cityAdapter.bindTextView(new CitySuggestionSource(AppConstants.getInstance().getCityDatabase()),
				null, this, getString(R.string.select_city));
		selectCity.setOnClickListener(new YelpCityClickListener(this, cityAdapter));
	}
}
