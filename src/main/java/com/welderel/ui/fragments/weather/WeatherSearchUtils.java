/*
 * Helpers for the weather search screen. They cover alpha animators, the action-bar search field
 * with city autocomplete, and the list of search results. showSearchBar and hideSearchBar put up
 * and take down the action bar's custom view. addSearchResult updates the in-memory lists, while
 * saveSearches and loadSearches write and read them through the "weather_searches" file.
 */
package com.welderel.ui.fragments.weather;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.welderel.R;
import com.welderel.base.ResultCallback;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.ui.SuggestionAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

public class WeatherSearchUtils
{
	/**
	 * Builds an animator that targets alpha 1.0 lasting 180 ms. The caller must still call
	 * start() on it, as showSearchBar does.
	 */
	public static Animator fadeIn(View view)
    {
    	ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{ 1.0F });
    	animator.setDuration(180L);

    	return animator;
    }
    
    /**
     * Counterpart of fadeIn: an unstarted 180 ms animator toward alpha 0, which hideSearchBar
     * starts.
     */
    public static Animator fadeOut(View view)
    {
    	ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{ 0.0F });
    	animator.setDuration(180L);
    	
    	return animator;
    }
    
    /**
     * Sets alpha 0.0F before targeting alpha 1.0. ShowViewAnimListener makes the view
     * VISIBLE when it ends. The animator is returned without calling start().
     */
    public static Animator fadeInAndShow(View view)
    {
    	ViewHelper.setAlpha(view, 0.0F);
    	
    	ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{ 1.0F });
    	animator.addListener(new ShowViewAnimListener(view));
    	animator.setDuration(300L);

    	return animator;
    }    
    
    /**
     * Copies elements in list order; an empty list gives an empty array.
     */
    public static String[] toStringArray(ArrayList<String> list)
	{
		String[] cities = new String[list.size()];
		for (int i = 0; i < cities.length; ++i)
		{
			cities[i] = list.get(i);
		}
		return cities;
	}
    
    /**
     * Adds a city unless a header item already has its weather-station code; citiesItems is not
     * checked for duplicates. The results headline is appended to headerItems the first time. When
     * citiesItems already holds 20 entries, its last entry and the last header item are removed
     * before the new city is appended, so the count stays at 20. Returns the new item, or null for
     * a duplicate.
     */
    public static WeatherForecastListItem addSearchResult(Context context, CityRecord cityRecord, ArrayList<WeatherForecastListItem> headerItems, ArrayList<WeatherForecastListItem> citiesItems)
	{
		boolean isAlreadyExist = false;
		boolean isTitleExist = false;
		WeatherForecastListItem itemToRemove = null;

		for (int i = 0; i < headerItems.size(); i++)
		{
			if (headerItems.get(i).getCityCode() != null && headerItems.get(i).getCityCode()
					.equals(cityRecord.m_aStringWeatherStation))
			{
				isAlreadyExist = true;
			}
			// The headline is recognised by its displayed text, so its name must equal the string
			// resource exactly.
			if (headerItems.get(i).getName()
					.equals(context.getString(R.string.weather_search_results_tite)))
			{
				isTitleExist = true;
			}

		}
		if (!isAlreadyExist)
		{
			if (!isTitleExist)
			{
				headerItems.add(new WeatherForecastListItem(WeatherForecastListItem.TYPE_HEADLINE_ITEM, context.getString(R.string.weather_search_results_tite)));
			}
			if (citiesItems.size() == 20)
			{
				citiesItems.remove(citiesItems.size() - 1);
				headerItems.remove(headerItems.size() - 1);

			}
			// The weather-station code is stored as the item's city code, which is the value the
			// duplicate check above compares.
			itemToRemove = new WeatherForecastListItem(WeatherForecastListItem.TYPE_NAVIGATION_ITEM, cityRecord.m_aStringName, cityRecord.mCountryName);
			itemToRemove.setCityCode(cityRecord.m_aStringWeatherStation);
			itemToRemove.setSearch(true);
			citiesItems.add(itemToRemove);

		}
		return itemToRemove;
	}
    
    /**
     * Replaces the action bar title with a search layout that fades in from alpha 0 over 180 ms.
     * It focuses the input, opens the keyboard 200 ms later and binds suggestions from the app's
     * city database. Chosen cities go to searchListener.
     */
    public static void showSearchBar(Context context, ActionBar actionBar, ResultCallback<CityRecord> searchListener)
    {
    	actionBar.setDisplayShowTitleEnabled(false);
    	actionBar.setDisplayShowCustomEnabled(true);
    	
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.item_view_ab_search, null);
    	ViewHelper.setAlpha(view, 0.0F);
    	
    	actionBar.setCustomView(view);
    	fadeIn(view).start();

        AutoCompleteTextView cityInput = (AutoCompleteTextView)view.findViewById(R.id.ab_seach_edit);
		cityInput.setCursorVisible(true);
		cityInput.setFocusableInTouchMode(true);
		cityInput.requestFocus();
		cityInput.postDelayed(new ShowKeyboardRunnable(cityInput), 200L);
		
        SuggestionAdapter<CityRecord> adapter = new SuggestionAdapter<CityRecord>(context, null);
        adapter.bindAutoComplete(new CitySuggestionSource(AppConstants.getInstance().getCityDatabase()), cityInput, searchListener, context.getString(R.string.select_city));
    }
    
    /**
     * view should be the custom view that showSearchBar set. The title comes back only after the
     * fade-out ends, through HideCustomViewListener.
     */
    public static void hideSearchBar(ActionBar actionBar, View view)
    {
    	Animator animator = fadeOut(view);
    	animator.addListener(new HideCustomViewListener(actionBar));
    	animator.start();
    }
    
    /**
     * Clears the passed list first. If the file reads successfully, the deserialized list is
     * returned, which is a different object from the argument. On a missing file or any read
     * error, the cleared argument is returned instead.
     */
    @SuppressWarnings("unchecked")
	public static ArrayList<WeatherForecastListItem> loadSearches(Context context, ArrayList<WeatherForecastListItem> items)
	{
		items.clear();
		
    	File file = ContextFileStore.resolveFile(context, "weather_searches");
		if(file.exists())
		{
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try
			{
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				// The cast is unchecked, so elements are not verified as WeatherForecastListItem
				// here.
				items = (ArrayList<WeatherForecastListItem>)ois.readObject();
			} 
			catch(Exception ex)
			{
                if(DebugLog.isWarningEnabled())
                {
                    DebugLog.logWarningThrowable("com.galletix", ex.getMessage(), ex);
                }
			} 
			finally
			{
				DataStreams.closeAll(ois, fis);
			}
		}
		
		return items;
	}
    
    /**
     * Starts a new thread on each call and returns at once. The runnable keeps this same list
     * reference, so changes made before the thread writes change what is saved.
     */
    public static void saveSearches(Context context, ArrayList<WeatherForecastListItem> cities)
    {
    	Thread thread = new Thread(new SaveSearchesRunnable(context, cities));
    	thread.start();
    }
}
