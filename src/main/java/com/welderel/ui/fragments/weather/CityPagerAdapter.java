/*
 * Pages one weather view per city through the trip-cities fragment's ViewPager. The constructor
 * stores only the city codes, so the pager is empty at first. applyResult then drops cities that
 * have no record in a weather result, keeps the matching records in city order and rebinds itself
 * to the pager so every page is rebuilt. Each page inflates the city layout and fills its day list
 * from the record at its position.
 */
package com.welderel.ui.fragments.weather;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeatherRecord;
import com.welderel.R;
import com.welderel.UnitSettings;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.DayWeatherAdapter;
import com.welderel.utils.DataStreams;

import java.util.ArrayList;
import java.util.Arrays;

class CityPagerAdapter extends PagerAdapter
{
	
	
	public CityPagerAdapter(WeatherForecastTripCitiesChildFragment fragment, String[] cities)
	{
		this.fragment = fragment;
		if(cities != null)
			cityNames.addAll(Arrays.asList(cities));
	}

	/**
	 * An adapter that is already a DayWeatherAdapter is reused by swapping its record. Otherwise a
	 * new one is built with unit settings from the host activity, so the context must be a
	 * WeatherForecastRootActivity.
	 */
	private void bindRecordView(Context context, View detailView, WeatherRecord record)
	{
		ListView listView = (ListView)detailView.findViewById(R.id.day_weather_list);
		ListAdapter listAdapter = listView.getAdapter();
		if(listAdapter instanceof DayWeatherAdapter)
		{
			((DayWeatherAdapter)listAdapter).setRecord(record);
			listView.invalidate();
		} 
		else
		{
			UnitSettings manager = ((WeatherForecastRootActivity)context).getUnitPreferenceListener();
			listView.setAdapter(new DayWeatherAdapter(context, manager, record));
		}
	}

	final void applyResult(RecordMap<WeatherRecord> result)
	{
		if(fragment.getActivity() != null)
		{
			filterRecords(result);
			int count = getCount();
			// selectedIndex is -1 for an empty result and otherwise the fragment's saved
			// selection. DataStreams.clampInt bounds it using -1 and the last page index.
			int selectedIndex = result.isEmpty() ? -1 : fragment.selectedPosition;
			fragment.currentPage = DataStreams.clampInt(-1, selectedIndex, count - 1);
			// Setting null before this makes the pager treat the adapter as new and rebuild its
			// pages from the filtered records.
			fragment.pager.setAdapter(null);
			fragment.pager.setAdapter(this);
			fragment.pager.setCurrentItem(fragment.currentPage);
			fragment.pager.invalidate();
			// A remembered city code overrides the clamped page: the pager moves to that city's
			// index in the filtered list if the city is still there.
			if(fragment.selectedCityCode != null)
			{
				for(int i = 0; i < cityNames.size(); i++)
					if(cityNames.get(i).equals(fragment.selectedCityCode))
						fragment.pager.setCurrentItem(i);

			}
		}
	}

	/**
	 * Rebuilds records from scratch so that records.get(i) is always the record for
	 * cityNames.get(i). A null or empty result empties cityNames. Otherwise each city whose
	 * lookupRecord gives null is removed, and the fragment's selectedPosition drops by one when it
	 * falls past the shorter list. For example, with 3 cities and selection 2, one removal leaves
	 * size 2, and 2 >= 2 gives selection 1. Returns whether any city was dropped.
	 */
	private boolean filterRecords(RecordMap<WeatherRecord> result)
	{
		boolean reduced = false;
		records.clear();
		if(result == null || result.isEmpty())
		{
			if(cityNames.size() > 0)
			{
				cityNames.clear();
				reduced = true;
			}
		} else
		{
			// The loop walks a copy because cityNames shrinks inside it.
			ArrayList<String> initialNames = new ArrayList(cityNames);
			for(int i = 0; i < initialNames.size(); i++)
			{
				String initCity = initialNames.get(i);
				WeatherRecord record = fragment.lookupRecord(initCity, result);
				if(record == null)
				{
					cityNames.remove(initCity);
					if(fragment.selectedPosition >= cityNames.size())
						fragment.selectedPosition--;
					reduced = true;
				} else
				{
					records.add(record);
				}
			}

		}
		return reduced;
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		View view = (View)object;
		((ViewPager)container).removeView(view);
	}

	@Override
	public void finishUpdate(View container)
	{
		container.invalidate();
	}

	/**
	 * The record is looked up first, so an out-of-range position yields "" rather than an
	 * exception.
	 */
	public String getCityName(int position)
	{
		return getCityName(getRecord(position));
	}

	public String getCityName(WeatherRecord record)
	{
		// A null record, or a location with a null city, gives "". cityLocations is keyed by the
		// record's weather id.
		String city = record == null ? null : fragment.cityLocations.get(record.getWeatherId()).getCity();
		if(city == null)
			city = "";
		return city;
	}

	@Override
	public int getCount()
	{
		return records.size();
	}

	/**
	 * -1 is PagerAdapter.POSITION_UNCHANGED, so notifyDataSetChanged never rebuilds pages;
	 * applyResult swaps the adapter out and back in instead.
	 */
	@Override
	public int getItemPosition(Object object)
	{
		return -1;
	}

	public WeatherRecord getRecord(int position)
	{
		WeatherRecord record = null;
		if(position >= 0 && position < records.size())
			record = records.get(position);
		return record;
	}

	/**
	 * Inflates a fresh city layout per page and adds it at index 0 of the fragment's pager. The
	 * view itself is the key object, which matches isViewFromObject's identity check. Without a
	 * context nothing is added and null is returned.
	 */
	@Override
	public Object instantiateItem(View container, int position)
	{
		Context context;
		View detailView;
		detailView = null;
		context = fragment.pager.getContext();
		if(context != null)
		{
			detailView = LayoutInflater.from(context).inflate(R.layout.weather_city, null);
			bindRecordView(context, detailView, getRecord(position));
			fragment.pager.addView(detailView, 0);
			detailView.requestLayout();
			detailView.invalidate();
		}
		return detailView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public void startUpdate(View container)
	{
	}

	final WeatherForecastTripCitiesChildFragment fragment;
	/**
	 * cityNames and records are kept index-aligned by filterRecords. getCount reads records, so it
	 * is 0 until applyResult runs.
	 */
	private final ArrayList<String> cityNames = new ArrayList();
	private final ArrayList<WeatherRecord> records = new ArrayList();

}
