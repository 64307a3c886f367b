/*
 * Shows one weather page per trip city in a ViewFlipper and lets the user step through the pages
 * with arrow buttons or the public show methods. The constructor sends one weather request for all
 * city ids. Results arrive through the WeatherManager.Listener callbacks and are posted to the
 * activity's handler before any view is touched. There, addWeatherViews rebuilds the pages, drops
 * cities without a record and picks the start page. Afterwards mCities index i matches flipper
 * child i, and updateTitle and the wrap-around navigation rely on that.
 */
package com.welderel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherRecordCollection;
import com.welderel.ui.WeatherAdapter;
import com.welderel.utils.Wlg;

import java.util.ArrayList;
import java.util.List;

public class TripCitiesWeatherScreenManager implements WeatherManager.Listener {
	private final static String TAG = TripCitiesWeatherScreenManager.class
			.getSimpleName();

	/**
	 * Records from the latest onData, null before the first response; updateTitle looks up the
	 * displayed city's name here.
	 */
	private WeatherRecordCollection<WeatherRecord> mWeatherRecords;
	private WeatherActivity mCtx;
	private WeatherManager mWeatherManager;
	/**
	 * City ids; removeEmptyCities replaces this with the filtered list, so its indices line up
	 * with flipper children.
	 */
	private String[] mCities;
	private ViewFlipper mViewFlipper;
	/**
	 * Index of the displayed child, or -1 when no city survived filtering.
	 */
	private int mCurrentCity;
	/**
	 * Start position from the caller; it indexes the unfiltered list until addWeatherViews remaps
	 * it onto the filtered one.
	 */
	private int mStartCityIndex;
	private final WeldeRelSettingsAdapter mSettingsAdapter;

	/**
	 * Throws IllegalArgumentException for a null settingsAdapter before any request is sent; the
	 * other arguments are stored unchecked.
	 */
	public TripCitiesWeatherScreenManager(WeatherActivity ctx,
                                          ViewFlipper viewFlipper, String[] cities, WeatherManager weatherManager,
                                          WeldeRelSettingsAdapter settingsAdapter, int currentCityIndex) {
		mCtx = ctx;
		mViewFlipper = viewFlipper;
		mWeatherManager = weatherManager;
		mStartCityIndex = currentCityIndex;

		mCities = cities;
		if (settingsAdapter == null) {
			throw new IllegalArgumentException(
					"settingsAdapter may not be null");
		}
		mSettingsAdapter = settingsAdapter;
		requestWeatherRecords(cities);
	}

	private void requestWeatherRecords(String[] cities) {
		// Hands the manager its own copy of the array, so later reassignment of mCities and the
		// manager's array stay independent.
		mWeatherManager.requestByCityIds(cities.clone(), 1,
				this, false);
	}

	private View.OnClickListener mLeftArrowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showPreviousCity();
		}
	};

	private View.OnClickListener mRightArrowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showNextCity();
		}
	};

    @Override
	public void onData(int requestId,
			final WeatherRecordCollection<WeatherRecord> weatherRecords,
			boolean fromCache) {
		Wlg.d(TAG, "Got weather response ");
		// View changes are posted through the activity's handler rather than made inside the
		// callback; the wait dialog closes after the pages are built.
		mCtx.getHander().post(new Runnable() {

			@Override
			public void run() {
				addWeatherViews(weatherRecords);
				mCtx.hidePleaseWaitDialog();
			}
		});
	}

	private void addWeatherViews(
			WeatherRecordCollection<WeatherRecord> weatherRecords) {
		mViewFlipper.removeAllViews();
		// The start index refers to mCities before filtering; count the kept cities ahead of it.
		int startIndex = 0;
		// Example: cities [A,B,C,D], start 2 (C), B has no record; A counts and B does not, so
		// startIndex is 1, which is C in the filtered [A,C,D].
		for (int i = 0; i < mStartCityIndex && i < mCities.length; i++) {
			if (getWeatherRecordByCityID(mCities[i], weatherRecords) != null) {
				startIndex++;
			}
		}
		removeEmptyCities(weatherRecords);
		mStartCityIndex = Math.max(0, Math.min(startIndex, mCities.length - 1));
		// INVISIBLE hides the arrows but keeps their space when there are fewer than two cities.
		final int visibility = mCities.length < 2 ? View.INVISIBLE : View.VISIBLE;
		for (int i = 0; i < mCities.length; i++) {
			WeatherRecord weatherRecord = getWeatherRecordByCityID(
					mCities[i], weatherRecords);
			if (weatherRecord == null) {
				Wlg.d(TAG, "Can't find weather record for cityID: "
						+ mCities[i]);
				continue;
			}
			View view = LayoutInflater.from(mCtx).inflate(
					R.layout.weather_city, null);
			fillData(view, weatherRecord,visibility);
			// Inserting at i keeps child order equal to mCities order, which the index-based
			// navigation depends on.
			mViewFlipper.addView(view, i);

		}

		mCurrentCity = mCities.length == 0 ? -1 : mStartCityIndex;
		mWeatherRecords = weatherRecords;
		// With an empty flipper no child is selected, the title is left alone and the arrows set
		// by the activity lookup are not touched.
		if (mCurrentCity > -1) {
			mViewFlipper.setDisplayedChild(mCurrentCity);
			updateTitle();
			Wlg.d(TAG, "Switching to city with index: " + mCurrentCity);
			ImageView leftArrowImageView = (ImageView)mCtx.findViewById(R.id.left_arrow);
			leftArrowImageView.setVisibility(visibility);
			ImageView rightArrowImageView = (ImageView)mCtx.findViewById(R.id.right_arrow);
			rightArrowImageView.setVisibility(visibility);
		}
	}

	private void removeEmptyCities(
			WeatherRecordCollection<WeatherRecord> weatherRecords) {
		// A null or empty collection drops every city, so no pages are built and mCurrentCity
		// becomes -1.
		if (weatherRecords == null || weatherRecords.size() == 0) {
			mCities = new String[0];
			return;
		}
		// remove cities without a weather record from the city list
		List<String> tempCityList = new ArrayList<String>(
				weatherRecords.size());
		for (int i = 0; i < mCities.length; i++) {
			if (getWeatherRecordByCityID(mCities[i], weatherRecords) != null) {
				tempCityList.add(mCities[i]);
			}
		}
		mCities = tempCityList.toArray(new String[tempCityList.size()]);
	}

	/**
	 * Returns null for a null collection as well as for an unknown id.
	 */
	private static WeatherRecord getWeatherRecordByCityID(String cityID,
			WeatherRecordCollection<WeatherRecord> weatherRecords) {
		return weatherRecords == null ? null : weatherRecords
				.getByWeatherId(cityID);
	}

	/**
	 * Writes into the currently displayed page, so it needs at least one child and must run after
	 * the displayed child has changed.
	 */
	public void setCityTitle(String city) {
		TextView cityNameTextView = (TextView) mViewFlipper.getCurrentView()
				.findViewById(R.id.txt_trip_city);
		cityNameTextView.setText(city == null ? "" : city);
	}

	private void updateTitle() {
		if (mCurrentCity == -1) {
			return;
		}
		WeatherRecord record = getWeatherRecordByCityID(
				mCities[mCurrentCity], mWeatherRecords);
		String title = "";
		if (record != null) {
			title = record.getCityName();
		}
		setCityTitle(title);
	}

	/**
	 * Each page gets its own WeatherAdapter for its record, and the list forwards touches to the
	 * activity; both arrows on every page share the two listeners.
	 */
	private void fillData(View view, WeatherRecord weatherRecord, int arrowVisibility) {
		ListView listView = (ListView) view.findViewById(R.id.day_weather_list);
		WeatherAdapter weatherAdapter = new WeatherAdapter(mCtx,
				mSettingsAdapter, weatherRecord);
		listView.setAdapter(weatherAdapter);
		listView.setOnTouchListener(mCtx);

		ImageView leftArrowImageView = (ImageView) view.findViewById(R.id.left_arrow);
		leftArrowImageView.setOnClickListener(mLeftArrowListener);
		leftArrowImageView.setVisibility(arrowVisibility);

		ImageView rightArrowImageView = (ImageView) view.findViewById(R.id.right_arrow);
		rightArrowImageView.setOnClickListener(mRightArrowListener);
		rightArrowImageView.setVisibility(arrowVisibility);
	}

	/**
	 * The modulo mirrors the flipper's wrap: with 3 pages at index 2, the next index is 0.
	 */
	public void showNextCity() {
		if (mViewFlipper.getChildCount() < 2) {
			return;
		}
		mViewFlipper.setInAnimation(inFromRightAnimation());
		mViewFlipper.setOutAnimation(outToLeftAnimation());
		mViewFlipper.showNext();
		mCurrentCity = (mCurrentCity + 1) % mViewFlipper.getChildCount();
		updateTitle();
	}

	/**
	 * Moving back from index 0 wraps to the last child, matching showPrevious.
	 */
	public void showPreviousCity() {
		if (mViewFlipper.getChildCount() < 2) {
			return;
		}
		mViewFlipper.setInAnimation(inFromLeftAnimation());
		mViewFlipper.setOutAnimation(outToRightAnimation());
		mViewFlipper.showPrevious();
		mCurrentCity--;
		if (mCurrentCity < 0) {
			mCurrentCity = mViewFlipper.getChildCount() - 1;
		}
		updateTitle();
	}

	/**
	 * Redraws existing pages and their list rows from the current adapters, without a new weather
	 * request.
	 */
	public void refreshAllViews() {
		for (int i = 0, count = mViewFlipper.getChildCount(); i < count; i++) {
			View view = mViewFlipper.getChildAt(i);
			if (view == null) {
				continue;
			}
			View listView = view.findViewById(R.id.day_weather_list);
			if (listView instanceof ListView) {
				((ListView) listView).invalidateViews();
			}
			view.invalidate();
		}
	}

	@Override
	public void onError(int errorCode) {
		Wlg.d(TAG, "Got error. Code: " + errorCode);
		// An error only closes the wait dialog; pages already in the flipper stay as they are.
		mCtx.getHander().post(new Runnable() {

			@Override
			public void run() {
				mCtx.hidePleaseWaitDialog();
			}
		});
	}

	/**
	 * The four animations slide horizontally by one full parent width over 350 ms with an
	 * accelerating speed; this one enters from +1.0, the right edge, to 0.
	 */
	public static Animation inFromRightAnimation() {

		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(350);
		inFromRight
				.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	/**
	 * Leaves toward the left, paired with inFromRightAnimation in showNextCity.
	 */
	public static Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				-1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		outtoLeft.setDuration(350);
		outtoLeft
				.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	/**
	 * Enters from the left edge (-1.0), paired with outToRightAnimation in showPreviousCity.
	 */
	public static Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		inFromLeft.setDuration(350);
		inFromLeft
				.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	public static Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				+1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
		);
		outtoRight.setDuration(350);
		outtoRight
				.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
	}

}
