/*
 * Shows the home screen tutorial overlay and closes it with a result when back or the exit button
 * is used. initViews looks up the exit button and the three title/body text pairs. layoutForTablet
 * then overrides their margins on tablets with fractions of the stored screen size, using
 * different fractions for portrait and landscape. onCreateView runs these two in that order
 * because the layout code reads the fields initViews fills. onBackPressed returns the request code
 * taken from the fragment arguments.
 */
package com.welderel;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welderel.base.MainActivity;

public class HomeTutorial extends BaseFullFragment
{

	private TextView myTripsTitle;
	private TextView myTripsBody;
	
	private TextView travelToolsTitle;
	private TextView travelToolsBody;

	private TextView swipeTitle;
	private TextView swipeBody;

	private View exitButton;
	
	/**
	 * Each margin is the screen dimension times a fraction, truncated by the int cast. Example: a
	 * 1200 px wide portrait screen gives the exit button a left margin of (int)(1200 × 0.91) =
	 * 1092. Phones, and orientations other than portrait and landscape, keep the layout's own
	 * margins. The casts require every parent to be a RelativeLayout.
	 */
	private void layoutForTablet(){
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isTablet())
		{
			int topMargin;
			int leftMargin;
			int rightMargin;

			topMargin = (int)(LocalApplication.screenHeight * 0.025);
			leftMargin = (int)(LocalApplication.screenWidth * 0.91);
			
			RelativeLayout.LayoutParams exitButtonParams = (RelativeLayout.LayoutParams) exitButton.getLayoutParams(); 
			
			exitButtonParams.topMargin = topMargin;
			exitButtonParams.leftMargin = leftMargin;
			
			exitButton.setLayoutParams(exitButtonParams);			

			topMargin = (int)(LocalApplication.screenHeight * 0.15);
			leftMargin = (int)(LocalApplication.screenWidth * 0.53);
			
			RelativeLayout.LayoutParams myTripsTitleParams = (RelativeLayout.LayoutParams) myTripsTitle.getLayoutParams(); 
			
			myTripsTitleParams.topMargin = topMargin;
			myTripsTitleParams.leftMargin = leftMargin;
			
			myTripsTitle.setLayoutParams(myTripsTitleParams);			
			
			rightMargin = (int)(LocalApplication.screenWidth * 0.065);
			
			RelativeLayout.LayoutParams myTripsBodyParams = (RelativeLayout.LayoutParams) myTripsBody.getLayoutParams(); 
			
			myTripsBodyParams.rightMargin = rightMargin;
			myTripsBody.setLayoutParams(myTripsBodyParams);			

			topMargin = (int)(LocalApplication.screenHeight * 0.26);
			leftMargin = (int)(LocalApplication.screenWidth * 0.07);
			
			RelativeLayout.LayoutParams travelToolsTitleParams = (RelativeLayout.LayoutParams) travelToolsTitle.getLayoutParams(); 
			
			travelToolsTitleParams.topMargin = topMargin;
			travelToolsTitleParams.leftMargin = leftMargin;
			
			travelToolsTitle.setLayoutParams(travelToolsTitleParams);
			
			rightMargin = (int)(LocalApplication.screenWidth * 0.537);
			
			RelativeLayout.LayoutParams travelToolsBodyParams = (RelativeLayout.LayoutParams) travelToolsBody.getLayoutParams(); 
			
			travelToolsBodyParams.rightMargin = rightMargin;
			travelToolsBody.setLayoutParams(travelToolsBodyParams);			
			
			topMargin = (int)(LocalApplication.screenHeight * 0.56);
			leftMargin = (int)(LocalApplication.screenWidth * 0.53);
			
			RelativeLayout.LayoutParams swipeTitleParams = (RelativeLayout.LayoutParams) swipeTitle.getLayoutParams(); 
			
			swipeTitleParams.topMargin = topMargin;
			swipeTitleParams.leftMargin = leftMargin;
			
			swipeTitle.setLayoutParams(swipeTitleParams);
			
			rightMargin = (int)(LocalApplication.screenWidth * 0.065);
			
			RelativeLayout.LayoutParams swipeBodyParams = (RelativeLayout.LayoutParams) swipeBody.getLayoutParams(); 
			
			swipeBodyParams.rightMargin = rightMargin;
			swipeBody.setLayoutParams(swipeBodyParams);			
		}
		else
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet())
		{
			int topMargin;
			int leftMargin;
			int rightMargin;

			topMargin = (int)(LocalApplication.screenHeight * 0.028);
			leftMargin = (int)(LocalApplication.screenWidth * 0.942);
			
			RelativeLayout.LayoutParams exitButtonParams = (RelativeLayout.LayoutParams) exitButton.getLayoutParams(); 
			
			exitButtonParams.topMargin = topMargin;
			exitButtonParams.leftMargin = leftMargin;
			
			exitButton.setLayoutParams(exitButtonParams);			

			topMargin = (int)(LocalApplication.screenHeight * 0.244);
			leftMargin = (int)(LocalApplication.screenWidth * 0.484);
			
			RelativeLayout.LayoutParams myTripsTitleParams = (RelativeLayout.LayoutParams) myTripsTitle.getLayoutParams(); 
			
			myTripsTitleParams.topMargin = topMargin;
			myTripsTitleParams.leftMargin = leftMargin;
			
			myTripsTitle.setLayoutParams(myTripsTitleParams);			
			
			rightMargin = (int)(LocalApplication.screenWidth * 0.1);
			
			RelativeLayout.LayoutParams myTripsBodyParams = (RelativeLayout.LayoutParams) myTripsBody.getLayoutParams(); 
			
			myTripsBodyParams.rightMargin = rightMargin;
			myTripsBody.setLayoutParams(myTripsBodyParams);			

			topMargin = (int)(LocalApplication.screenHeight * 0.49);
			leftMargin = (int)(LocalApplication.screenWidth * 0.105);
			
			RelativeLayout.LayoutParams travelToolsTitleParams = (RelativeLayout.LayoutParams) travelToolsTitle.getLayoutParams(); 
			
			travelToolsTitleParams.topMargin = topMargin;
			travelToolsTitleParams.leftMargin = leftMargin;
			
			travelToolsTitle.setLayoutParams(travelToolsTitleParams);
			
			rightMargin = (int)(LocalApplication.screenWidth * 0.6);
			
			RelativeLayout.LayoutParams travelToolsBodyParams = (RelativeLayout.LayoutParams) travelToolsBody.getLayoutParams(); 
			
			travelToolsBodyParams.rightMargin = rightMargin;
			travelToolsBody.setLayoutParams(travelToolsBodyParams);			
			
			topMargin = (int)(LocalApplication.screenHeight * 0.64);
			leftMargin = (int)(LocalApplication.screenWidth * 0.484);
			
			RelativeLayout.LayoutParams swipeTitleParams = (RelativeLayout.LayoutParams) swipeTitle.getLayoutParams(); 
			
			swipeTitleParams.topMargin = topMargin;
			swipeTitleParams.leftMargin = leftMargin;
			
			swipeTitle.setLayoutParams(swipeTitleParams);
			
			rightMargin = (int)(LocalApplication.screenWidth * 0.2);
			
			RelativeLayout.LayoutParams swipeBodyParams = (RelativeLayout.LayoutParams) swipeBody.getLayoutParams(); 
			
			swipeBodyParams.rightMargin = rightMargin;
			swipeBody.setLayoutParams(swipeBodyParams);			
		}
	}
	
    @Override
    public void doResume()
    {
    	super.doResume();
    }
	
	@Override
	public boolean hideOnDestroy()
	{
		return false;
	}
	
	@Override
	public void initActionBar()
	{
		// Lock the drawer on tablets
		if( isTablet()) ((MainActivity)getActivity()).lockDrawer( true);
	}

	@Override
	public void initListeners(View rootView)
	{
	}

	@Override
	public void initViews(View rootView)
	{
		// The exit button gets its close listener before being cached in exitButton.
		rootView.findViewById(R.id.exit_btn).setOnClickListener(new HomeTutorialCloseClickListener(this));
		
		exitButton = rootView.findViewById(R.id.exit_btn);
		
        myTripsTitle = (TextView)rootView.findViewById(R.id.tutorial_my_trips_title_tv);
        myTripsBody = (TextView)rootView.findViewById(R.id.tutorial_my_trips_body_tv);

    	travelToolsTitle = (TextView)rootView.findViewById(R.id.tutorial_travel_tools_title_tv);
    	travelToolsBody = (TextView)rootView.findViewById(R.id.tutorial_travel_tools_body_tv);

    	swipeTitle = (TextView)rootView.findViewById(R.id.tutorial_swipe_title_tv);
    	swipeBody = (TextView)rootView.findViewById(R.id.tutorial_swipe_body_tv);
	}
	
	/**
	 * Empty because onCreateView calls the single-argument initViews directly.
	 */
	@Override
	public void initViews(View rootView, Bundle savedInstanceState)
	{
	}

	@Override
	public boolean isAutoFullSwitch()
	{
		return true;
	}

	@Override
	public boolean isRefreshable()
	{
		return true;
	}

	/**
	 * Always consumes back. With arguments present, the result goes to the stored request code,
	 * where a missing key yields 0. Without arguments nothing happens.
	 */
	@Override
	public boolean onBackPressed()
	{
        if (getArguments() != null)
        {
    		int requestCode = getArguments().getInt("EXTRA_REQUEST_CODE");
        	finishFragmentForResult(requestCode, Activity.RESULT_OK, null);
        }
        return true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
    	// The host activity's result is set to OK as soon as the tutorial is created.
    	getActivity().setResult(Activity.RESULT_OK);
        
    	getDelegate().trackScreen(getLocalApp(), "HomeTutorial");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.home_tutorial, container, false);

        initViews(rootView);
        
        // Must follow initViews, since the layout code uses the view fields set there.
        layoutForTablet();
        
        return rootView;
    }
    
    @Override
	public void onResume()
    {
		super.onResume();
    }
}
