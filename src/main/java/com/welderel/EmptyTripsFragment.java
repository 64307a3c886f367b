/*
 * Shows an empty-trips placeholder screen whose layout resource id comes from the
 * "frag_no_data_layout" argument. onCreateView drives setup in a fixed order: action bar first,
 * then views, then the demo-trip button listener. On tablets initViews also sets typefaces and
 * stores the "title" argument, which onCreateOptionsMenu later puts on the activity. On tablets a
 * back press pops two back-stack entries and restores the full layout.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welderel.base.MainActivity;
import com.welderel.utils.DebugLog;

public class EmptyTripsFragment extends BaseFullFragment 
{
	private String title;
	
	@Override
	public boolean isRefreshable() 
	{
		return true;
	}
	
	private void setItemVisible(MenuItem menuItem, boolean visible)
	{
		if (menuItem != null)
		{
			menuItem.setVisible(visible);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
	    // Clearing first drops menu items added by earlier fragments, so only the empty-state
	    // menu's items remain.
	    menu.clear();
	    
	    menuInflater.inflate(R.menu.trips_menu_empty, menu);
	    
	    // Settings, about and home exist in the inflated menu but are hidden here; setItemVisible
	    // skips any id the menu lacks.
	    setItemVisible(menu.findItem(R.id.trips_menu_settings), false);
	    setItemVisible(menu.findItem(R.id.trips_menu_about), false);
	    setItemVisible(menu.findItem(R.id.trips_menu_home), false);
	    
	    // title is assigned only on the tablet branch of initViews, so on phones this passes null.
	    getBaseActivity().setTitle(title);
	}

	@Override
	@SuppressLint("NewApi")
    public void initActionBar()
	{
		DebugLog.logDebug("EmptyTripsFragment", "initActionBar");
		
		// The refresh animator is created only on tablets.
		if (isTablet())
		{
			((MainActivity)getBaseActivity()).createRefreshAnimator();
		}
		
		ActionBar ab = ((MainActivity)getBaseActivity()).getSupportActionBar();
		
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.show();
    }

	@Override
	public void initViews(View view) 
	{
		if (isTablet())
		{
			TextView textView = (TextView) view.findViewById(R.id.empty_trips_header);
			
			// On tablets the arguments bundle must be present or this throws.
			title = getArguments().getString("title");
			
			if (textView != null)
			{
				ViewHelper.setLightTypeface(textView, Typeface.NORMAL);
			}
			
			textView = (TextView) view.findViewById(R.id.empty_upcoming_trips_email);
			if (textView != null)
			{
				ViewHelper.setRegularTypeface(textView, Typeface.NORMAL);
			}
			textView = (TextView) view.findViewById(R.id.text2);
			if (textView != null)
			{
				ViewHelper.setRegularTypeface(textView, Typeface.NORMAL);
			}
			Button btn = (Button) view.findViewById(R.id.no_trips_demo_trip_btn);
			if (btn != null)
			{
				
			}
		}
	}

	@Override
	public void initListeners(View view) 
	{
		View btn = view.findViewById(R.id.no_trips_demo_trip_btn);
		if (btn != null)
		{
			btn.setOnClickListener(new EmptyTripsClickListener(this));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout id comes from the arguments, so arguments must be set before the view is
		// created.
		View rootView =  inflater.inflate(getArguments().getInt("frag_no_data_layout"), container, false);
		
		initActionBar();
		initViews(rootView, savedInstanceState);
		initListeners(rootView);
		return rootView;
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) 
	{
		initViews(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onBackPressed() 
	{
		if (isTablet())
		{
			MainActivity activity = (MainActivity) getBaseActivity();
			
			FragmentManager mgr = getFragmentManager();
			
			// Two immediate pops remove this fragment and the entry beneath it in a single back
			// press; returning true marks the press as handled here.
			mgr.popBackStackImmediate();
			mgr.popBackStackImmediate();
			
			activity.showFullLayout();
			
			return true;
		}
		
		// On phones the press is reported as not handled by this fragment.
		return false;
	}
	
	@Override
	public boolean isAutoFullSwitch() { return true;}
	
	@Override
	public boolean hideOnDestroy() {return true;}
}
