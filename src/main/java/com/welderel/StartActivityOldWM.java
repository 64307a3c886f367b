/*
 * Fills in the start screen for one app variant by overriding the hooks of StartActivityOld:
 * layout and page ids, label fonts, click listeners for the service tiles, and what to show at
 * startup. Whether the widget tile is included depends on getBaseActivity().checkConnectivity();
 * initTabletListeners, initTextFonts and initServices all include it only when that call returns
 * false, so the three must agree. Startup routing sends a signed-in user with a complete profile
 * to a pending Facebook-binding or marketing-consent screen, and any other user to the welcome
 * screen. onResume schedules or reschedules reminders through NonActiveUserNotifier.
 */
package com.welderel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welderel.base.MainActivity;
import com.welderel.utils.NetworkUtils;

public class StartActivityOldWM extends StartActivityOld
{
    @Override
    protected int getFeedBackRes()
    {
        return 0;
    }

 
    @Override
		protected void handleFirstEncounter()
		{
			// No implementation
		}

	@Override
	protected void handleUserInteractionClick()
	{
		// Without a network the user gets a short toast, and neither the feedback send nor the
		// report runs.
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext()))
		{
			String message = getString(R.string.error_no_network);
			Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
			return;
		}
				((MainActivity)getBaseActivity()).sendFeedback();
		// The report is recorded only after sendFeedback has been called.
		callReport("Feedback");
	}

    @Override
    protected void authenticateUserFromLink(final AppSettings appSettings)
    {
        // No implementation
    }

    @Override
    protected void doCommonStartupActivitiesDisplayLogic(AppSettings appSettings, boolean fromPasswordChange) {
        // Only a signed-in user whose profile is complete stays here; everyone else is sent to the
        // welcome screen in the else branch.
        if (appSettings.isSignedIn() && appSettings.isProfileComplete()) {
            // The Facebook popup takes priority, so a pending marketing-message screen waits for a
            // later pass.
            if (appSettings.isFacebookPopupActive()) {
                getBaseActivity().showFragment(BindWmAccountToFacebookActivity.class, (Bundle) null);
            }
            else if (appSettings.isMmsgActivityPending2()) {
            	Long relevantMarketingMessagesFlags =  appSettings.getUserProfile().getRelevantMarketingMessagesFlags();
            	// The confirmation screen appears only when the flags are exactly 0; a null or any
            	// nonzero value clears the pending state instead, so that screen is not offered
            	// again.
            	if (relevantMarketingMessagesFlags != null && relevantMarketingMessagesFlags.longValue() == 0L)
            	{
            		((MainActivity)getActivity()).showFragment(MarketingMessagesConfirmationActivity.class, (Bundle) null);
            	}
            	else
            		appSettings.clearMmsgActivityPending();
            }
        }
        else {
            Bundle b = new Bundle();
            b.putBoolean("key_base_logout", true);
            // After a password change this flag is passed so the welcome screen can suppress its
            // credentials-changed message.
            b.putBoolean("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", fromPasswordChange);
            // Both inherited flags are set before the fragment is shown, so the base class treats
            // the next result as awaited and not yet received.
            mWaitingForResult = true;
            mGotExpectedActivityResult = false;
            getBaseActivity().showFragment(WellcomeScreenActivity.class, b);
        }
    }

    @Override
    protected int getStartAcvtivityContentViewLayoutId() {
        return R.layout.start_wm;
    }
    
    @Override
    protected int horzontalPagerLayoutFor(boolean checkConnectivity) {
    	// The connectivity argument is ignored, and the pager uses the same layout as the content
    	// view.
    	return getStartAcvtivityContentViewLayoutId();
    }

    @Override
    protected int[] getDashboardLineSpacerResources()
    {
        int resIds[] = { R.id.dashboard_line_spacer, R.id.dashboard_title_spacer1, R.id.dashboard_title_spacer2, R.id.dashboard_title_spacer3 };
        return resIds;
    }

    @Override
    protected int[] getPagesIds()
    {
        // Three pages; getPagesIndicators lists one indicator id per page in the same order.
        int[] ids = {R.id.wm_start_activity_page_1,R.id.wm_start_activity_page_2,R.id.wm_start_activity_page_3};
        return ids;
    }

    @Override
    protected int[] getPagesIndicators()
    {
        int[] ids = {R.id.wm_start_selected_page1,R.id.wm_start_selected_page2,R.id.wm_start_selected_page3};
        return ids;
    }
    

    @Override
    protected void setHeaderTitle(Context context, View  view)
    {
    }

    @Override
    protected void handleGoGoldUIRelatecChanges(final View _view,final boolean go_gold)
    {
		if (_view == null)
          return;
		// Only non-gold users see the change: the flight-status tile gets the go-gold icon and
		// promo text.
		if(!go_gold)
		{
	        ImageView flightstatus = (ImageView)_view.findViewById(R.id.service_flightstatus);
	        flightstatus.setImageResource(R.drawable.services_icon_flightstatus_go_gold);
	        
	        TextView flighStatus_text = (TextView)_view.findViewById(R.id.services_flihgtstatus_text);
	        flighStatus_text.setText(getString(R.string.service_flight_status_and_alerts_gold_promo));
		}
    }

    @Override
    protected void handleConfigurationChange() {
        // No implementation
    }

    @Override
    protected void initTabletListeners(View  view)
    {
    	int[] viewsIds;
    	int[] txtIds;
    	// viewsIds and txtIds are matched by index, so an entry added to one array must go in the
    	// same position of the other. For example, in this branch index 5 pairs
    	// services_widget_text with service_widget.
    	if (!getBaseActivity().checkConnectivity()){
    		int [] tempviewsIds = {R.id.service_flight_search, R.id.service_flightstatus, R.id.service_weather, R.id.service_currency, R.id.service_user_interaction, R.id.service_widget,  R.id.service_travelnotification,   R.id.service_settings }; 
    		viewsIds = tempviewsIds;
        	int [] temptxtIds = {R.id.services_flights_text, R.id.services_flihgtstatus_text, R.id.services_weather_text, R.id.services_currency_text, R.id.services_user_text, R.id.services_widget_text,  R.id.services_travelnotification_text,   R.id.services_settings_text };
        	txtIds = temptxtIds;
    	}
    	else
    	{    	
    		int [] tempviewsIds = {R.id.service_flight_search, R.id.service_flightstatus, R.id.service_weather, R.id.service_currency, R.id.service_user_interaction , R.id.service_travelnotification,   R.id.service_settings }; 
    		viewsIds = tempviewsIds;
        	int [] temptxtIds = {R.id.services_flights_text, R.id.services_flihgtstatus_text, R.id.services_weather_text, R.id.services_currency_text, R.id.services_user_text,  R.id.services_travelnotification_text,   R.id.services_settings_text };
        	txtIds = temptxtIds;
    	}
        int index  = 0;
        for(int resId :txtIds )
        {
            // The click listener goes on the container of each label and carries the service view
            // id from the same index.
            View itemView = getItemsContainerView(resId,  view);
            itemView.setOnClickListener(new StartActivityOldWMItemClickListener(this, viewsIds[index], view));
            index++;
        }

    }
    
    @Override
    protected void initTextFonts(View  view)
    {
        TextView[] tvList = new TextView[9];
        tvList[0] = (TextView)view.findViewById(R.id.my_trips_label);
        // The trip status is kept in the inherited field and styled normal, while every label in
        // tvList is bold.
        mTripStatus = (TextView)view.findViewById(R.id.txt_trip_status);
        tvList[1] = (TextView)view.findViewById(R.id.services_flights_text);
        tvList[2] = (TextView)view.findViewById(R.id.services_flihgtstatus_text);
        tvList[3] = (TextView)view.findViewById(R.id.services_weather_text);
        tvList[4] = (TextView)view.findViewById(R.id.services_currency_text);
        tvList[5] = (TextView)view.findViewById(R.id.services_user_text);
        
        tvList[6] = (TextView)view.findViewById(R.id.services_settings_text);

        ViewHelper.setRegularTypeface(tvList[0], Typeface.BOLD);
        ViewHelper.setRegularTypeface(mTripStatus, Typeface.NORMAL);
        ViewHelper.setRegularTypeface(tvList[1], Typeface.BOLD);
        ViewHelper.setRegularTypeface(tvList[2], Typeface.BOLD);
        ViewHelper.setRegularTypeface(tvList[3], Typeface.BOLD);
        ViewHelper.setRegularTypeface(tvList[4], Typeface.BOLD);
        ViewHelper.setRegularTypeface(tvList[5], Typeface.BOLD);
        ViewHelper.setRegularTypeface(tvList[6], Typeface.BOLD);
        if (!getBaseActivity().checkConnectivity())
        {    
        	// The widget label exists only under the same connectivity condition that adds the
        	// widget tile elsewhere.
        	tvList[7] = (TextView)view.findViewById(R.id.services_widget_text);
        	ViewHelper.setRegularTypeface(tvList[7], Typeface.BOLD);
        }
    }

    @Override
    public void initServices(boolean loadLogo, View  view)
    {
        // super runs first, so the listeners set below replace any that the base class attached to
        // the same containers.
        super.initServices(loadLogo, view);

        getItemsContainerView(R.id.service_currency, view).setOnClickListener(new StartActivityOldWMCurrencyListener(this));
        getItemsContainerView(R.id.service_weather, view).setOnClickListener(new StartActivityOldWMWeatherListener(this));

        getItemsContainerView(R.id.service_flight_search, view).setOnClickListener(new StartActivityOldWMFlightSchedulesListener(this));
        
        if (!getBaseActivity().checkConnectivity())
        	getItemsContainerView(R.id.service_widget, view).setOnClickListener(new StartActivityOldWMWidgetListener(this));
        
        getItemsContainerView(R.id.service_flightstatus, view).setOnClickListener(
        			new StartActivityOldWMFlightStatusListener(this));

        // the hotel and notification items may be missing from the layout
        View hotelView = getItemsContainerView(R.id.service_bookhotel, view);
        StartActivityOldWMHotelListener hotelListener = new StartActivityOldWMHotelListener(this);
        if (hotelView != null)
        	hotelView.setOnClickListener(hotelListener);

        View notificationView = getItemsContainerView(R.id.service_travelnotification, view);
        StartActivityOldWMNotificationsListener notificationsListener = new StartActivityOldWMNotificationsListener(this);
        if (notificationView != null)
        	notificationView.setOnClickListener(notificationsListener);
        
        // The root view may still be null at this point; handleGoGoldUIRelatecChanges returns
        // early in that case.
        handleGoGoldUIRelatecChanges(getView(),isGold());
    }
    

    @Override
    public boolean isPortraitSupported()
    {
        return false;
    }

    @Override
	public void onResume() {
		super.onResume();
        NonActiveUserNotifier nan = new NonActiveUserNotifier(getActivity());
        AppSettings appSettings = AppSettings.getInstance(getActivity());
        // The initial reminder is scheduled once, right after sign-up; clearing the flag makes
        // every later resume take the reschedule path.
        if (appSettings.isSignUpFlowActive()){
            nan.scheduleInitialReminder();
            appSettings.setSignUpFlowActive(false);
        }
        else
            nan.rescheduleReminders();
	}

}
