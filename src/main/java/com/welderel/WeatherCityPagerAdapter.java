/*
 * Pager adapter with one page per city that has a weather record; each page holds a forecast list.
 * refreshCities filters the controller's city names against a record map, keeps the matching
 * records in the same order and reattaches itself to the owner's pager. Along the way it writes
 * the owner's selectedPage and may lower its initialPageIndex. The page count follows the kept
 * records, not the names.
 */
package com.welderel;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import android.support.v4.view.PagerAdapter;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.ForecastAdapter;
import com.welderel.utils.DataStreams;
import com.welderel.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

class WeatherCityPagerAdapter extends PagerAdapter {

	/**
	 * After a refresh, this list runs parallel to weatherRecords, because filtering drops exactly
	 * the names that have no record.
	 */
	private final ArrayList<String> cityNames = new ArrayList<String>();
	private final ArrayList<WeatherRecord> weatherRecords = new ArrayList<WeatherRecord>();

	final WeatherPagerController owner;
	
	public WeatherCityPagerAdapter(WeatherPagerController owner, String[] cities) {
		super();
		this.owner = owner;


        if (cities != null) {
            this.cityNames.addAll(Arrays.asList(cities));
        }
	}

	/**
	 * Reuses an existing ForecastAdapter by swapping in the new record and redrawing; any other or
	 * missing adapter is replaced by a new one bound to the owner's unit settings.
	 */
	private void bindWeatherList(Context context, View page, WeatherRecord rec) {
		final ListView weather = (ListView) page.findViewById(R.id.day_weather_list);
		ListAdapter adapter = weather.getAdapter();
		if (adapter instanceof ForecastAdapter) {
			((ForecastAdapter) adapter).updateRecord(rec);
			weather.invalidate();
		} else {
			weather.setAdapter(new ForecastAdapter(context, owner.settingsAdapter, rec));
		}
	}

	void refreshCities(RecordMap<WeatherRecord> records) {
		if (owner.getWeatherActivity() == null) {
			return;
		}

		filterCities(records);

		// Bounds the start page between -1 and the last page; e.g. an empty map gives -1, and
		// initialPageIndex 4 with 3 pages gives 2.
		this.owner.selectedPage = DataStreams.clampInt(-1, records.isEmpty() ? -1 : this.owner.initialPageIndex, getCount() - 1);

		this.owner.cityPager.setAdapter(null);
		this.owner.cityPager.setAdapter(this);
		this.owner.cityPager.setCurrentItem(this.owner.selectedPage);
		this.owner.cityPager.invalidate();

		// When a kept name equals the preferred city, the pager moves to that index, overriding
		// the page set above.
		if (this.owner.preferredCity != null) {
			for (int index = 0; index < this.cityNames.size(); index++) {
				String cityName = this.cityNames.get(index);
				if (cityName.equals(this.owner.preferredCity)) {
					this.owner.cityPager.setCurrentItem(index);
				}

			}
		}
	}

	/**
	 * Iterates over a copy of the names, so removals do not shift the loop. Example: names A, B, C
	 * with initialPageIndex 2 and no record for B leave A and C, records for A and C, and index 1.
	 * A null or empty map clears all names. Returns whether any name was dropped.
	 */
	private boolean filterCities(RecordMap<WeatherRecord> records) {
		boolean removedOne = false;
		this.weatherRecords.clear();
		if (records != null && !records.isEmpty()) {
			ArrayList<String> citiesWithWeather = new ArrayList<String>(cityNames);
			int citiesCount = citiesWithWeather.size();
			for (int i = 0; i < citiesCount; i++) {
				String city = citiesWithWeather.get(i);
				final WeatherRecord record = WeatherPagerController.findRecordForCity(city, records);
				if (record == null) {
					this.cityNames.remove(city);

					if (this.owner.initialPageIndex >= this.cityNames.size()) {
						this.owner.initialPageIndex--;
					}

					removedOne = true;
				} else {
					this.weatherRecords.add(record);
				}
			}
		} else if (this.cityNames.size() > 0) {
			this.cityNames.clear();
			removedOne = true;
		}
		return removedOne;
	}

	@Override
	public int getCount() {
		return this.weatherRecords.size();
	}

	/**
	 * Inflates a weather_city page, binds it to the position's record (null if out of range) and
	 * inserts it as the pager's first child. With no context, nothing is added and null is
	 * returned.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
        View result = null;
		final ViewPager pager = (ViewPager) container;
		final Context context = pager.getContext();
		if (context != null) {
			result = LayoutInflater.from(context).inflate(R.layout.weather_city, null);
			bindWeatherList(context, result, getRecord(position));
			pager.addView(result, 0);
			result.requestLayout();
			result.invalidate();
		}
		return result;
	}

	@Override
	public void destroyItem(View container, int position, Object pageObj) {
		final View page = (View) pageObj;
		final ViewPager pager = (ViewPager) container;
		pager.removeView(page);
	}

	@Override
	public boolean isViewFromObject(View pageView, Object pageObj) {
		// A page is identified by the view object itself, the same object that instantiateItem
		// returns.
		return pageView == pageObj;
	}

	@Override
    public void startUpdate(View container) {
	}

	@Override
	public void finishUpdate(View container) {
		container.invalidate();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Nothing is saved or restored, so page contents come only from the latest refresh.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	public WeatherRecord getRecord(int position) {
		return (position >= 0 && position < this.weatherRecords.size())
				? this.weatherRecords.get(position)
				: null;
	}

	public String getCityName(int position) {
		return formatCityName(getRecord(position));
	}

    /**
     * Looks up the record's weather id in the owner's cityLocations and formats the result; a null
     * record or a null formatted name gives an empty string.
     */
    public String formatCityName(WeatherRecord record) {
        String cityName = record == null
                ? null
                : StringUtils.formatLocation(owner.cityLocations.get(record.getWeatherId()));
        return cityName != null
                ? cityName
                : "";
    }
}
