/*
 * Hosts a NoTouchViewPager of three pages, each with a tab button. init sets the pager adapter and
 * picks the start page from the "default_selected_key" argument. Clicks on a button move the pager
 * to its page. setSelectedTab keeps exactly that button selected among its siblings. Buttons and
 * pager are found in getViewReferences before init and initListeners use them.
 */
package com.welderel.ui.fragments.weather;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welderel.R;
import com.welderel.ui.customviews.NoTouchViewPager;
import com.welderel.ui.fragments.RootFragment;

public class WeatherForecastMasterFragment extends RootFragment implements View.OnClickListener
{
	private NoTouchViewPager viewPager;
	private Button currentCityButton;
	private Button tripCitiesButton;
	private Button searchButton;

	/**
	 * The view's parent must be a LinearLayout; siblings are compared by id, so they need distinct
	 * ids.
	 */
	private void setSelectedTab(View view)
	{
		view.setSelected(true);
		LinearLayout layout = (LinearLayout) view.getParent();
		for (int i = 0; i < layout.getChildCount(); i++)
		{
			View child = layout.getChildAt(i);
			if (child.getId() != view.getId())
			{
				child.setSelected(false);
			}
		}

	}

	private void setupPager()
	{
		MasterPagerAdapter pagerAdapter = new MasterPagerAdapter(this, getChildFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 keeps all three pages alive when another page is shown.
		viewPager.setOffscreenPageLimit(3);
		// getArguments must not be null; a missing key reads as 0, the current city page.
		int defaultSelection = getArguments().getInt("default_selected_key");
		viewPager.setCurrentItem(defaultSelection);
		switch (defaultSelection)
		{
		case 0:
			setSelectedTab(currentCityButton);
			break;
		case 1:
			setSelectedTab(tripCitiesButton);
			break;
		case 2:
			setSelectedTab(searchButton);
			break;
		// Any other value highlights the current city button.
		default:
			setSelectedTab(currentCityButton);
			break;
		}
	}

	public NoTouchViewPager getViewPager()
	{
		return viewPager;
	}

	@Override
	protected int getMenuLayoutId()
	{
		return 0;
	}

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_weather_forecast_master;
	}

	@Override
	protected void getViewReferences(View view)
	{
		viewPager = (NoTouchViewPager) view.findViewById(R.id.weather_forecast_content_pager);
		currentCityButton = (Button) view.findViewById(R.id.weather_forecast_current_city_btn);
		tripCitiesButton = (Button) view.findViewById(R.id.weather_forecast_trip_cities_btn);
		searchButton = (Button) view.findViewById(R.id.weather_forecast_search_btn);
	}

	@Override
	protected void init()
	{
		setupPager();
	}

	@Override
	protected void initListeners()
	{
		currentCityButton.setOnClickListener(this);
		tripCitiesButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		// The keyboard is dismissed on every tab click, even if the tab is already shown.
		dismissKeyboard();

		// Buttons map to pages 0, 1 and 2, the same order as in setupPager.
		if (v.equals(currentCityButton))
		{
			setSelectedTab(currentCityButton);
			viewPager.setCurrentItem(0, true);
		}
		else if (v.equals(tripCitiesButton))
		{
			setSelectedTab(tripCitiesButton);
			viewPager.setCurrentItem(1, true);
		}
		else if (v.equals(searchButton))
		{
			setSelectedTab(searchButton);
			viewPager.setCurrentItem(2, true);
		}
	}

	@Override
	public boolean shouldInvalidateOptionMenuOnOrientationChange()
	{
		return false;
	}

}
