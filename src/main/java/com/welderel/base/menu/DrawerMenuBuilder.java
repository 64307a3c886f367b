/*
 * Builds the ordered list of navigation drawer entries. Headlines (type 0) group the tappable
 * navigation items (type 1) that follow them, and each navigation item carries a tag string. Three
 * flags add or drop entries, so indexes shift: with every optional entry shown there are 15 items,
 * and with none there are 11. Titles come either from compile-time R.string ids or from a string
 * resource looked up by name at run time through the shared application context.
 */
package com.welderel.base.menu;

import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.base.drawer.DrawerItem;

import java.util.ArrayList;

public class DrawerMenuBuilder 
{
	
	/**
	 * Created lazily on the first getInstance call and then reused; the builder holds no other
	 * state, so each buildItems call starts a fresh list.
	 */
	private static DrawerMenuBuilder instance = null;
	
	private DrawerMenuBuilder()
	{
	}
	
	public static DrawerMenuBuilder getInstance()
	{
		if(instance == null)
		{
			instance = new DrawerMenuBuilder();
		}
		return instance;
	}
	
	private String getStringResource(String name)
	{
		String package_name = AppContext.getContext().getPackageName();
		// getIdentifier returns 0 when no string of that name exists in the app package, and
		// getString then throws Resources.NotFoundException, so each name passed below must exist
		// as a string resource.
		int resId = AppContext.getContext().getResources().getIdentifier(name, "string", package_name);
		
		return AppContext.getContext().getString(resId);
		
	}
	
	// item type 0 is a headline, 1 a navigation item
	public ArrayList<DrawerItem> buildItems(boolean hideWidget, boolean isShowLcHome, boolean isShowTraveler){
		
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        
        // Adds the app-name headline and Home at the top; without them, Upcoming moves from index
        // 3 to index 1.
        if (isShowLcHome)
        {
	        DrawerItem itemApp = new DrawerItem();
	        itemApp.setType(0);
	        itemApp.setTitle(AppContext.getString(R.string.app_name));
	        items.add(itemApp);
	        
	        DrawerItem itemHome = new DrawerItem();
	        itemHome.setType(1);
	        itemHome.setTitle(AppContext.getString(R.string.menu_home));
	        itemHome.setTag("drawer_home_tag");
	        items.add(itemHome);
        }
		
        // The itinerary headline is always present and titles the Upcoming and Past trips entries.
        DrawerItem itemItienrary = new DrawerItem();
        itemItienrary.setType(0);
        itemItienrary.setTitle(getStringResource("service_itinerary"));
        items.add(itemItienrary);
        
        DrawerItem itemUpcoming = new DrawerItem();
        itemUpcoming.setType(1);
        itemUpcoming.setTitle(AppContext.getString(R.string.my_trips_upcoming_ab_tablet));
        itemUpcoming.setTag("drawer_upcoming_tag");
        items.add(itemUpcoming);
        
        DrawerItem itemPastTrips= new DrawerItem();
        itemPastTrips.setType(1);
        itemPastTrips.setTitle(AppContext.getString(R.string.my_trips_past_ab_tablet));
        itemPastTrips.setTag("drawer_past_trips_tag");
        items.add(itemPastTrips);
        
        DrawerItem itemTravel = new DrawerItem();
        itemTravel.setType(0);
        itemTravel.setTitle(AppContext.getString(R.string.cwt_tutorial_travle));
        items.add(itemTravel);
        
        // The traveler profile becomes the first entry under the travel headline only when
        // isShowTraveler is true.
        if (isShowTraveler)
        {
        	DrawerItem itemTravelProfile = new DrawerItem();
        	itemTravelProfile.setType(1);
        	itemTravelProfile.setTitle(getStringResource("portrait_profile"));
        	itemTravelProfile.setTag("drawer_travel_profile");
        	items.add(itemTravelProfile);
        }
        
        DrawerItem itemFlightStatus = new DrawerItem();
        itemFlightStatus.setType(1);
        itemFlightStatus.setTitle(getStringResource("service_flight_status"));
        itemFlightStatus.setTag("drawer_flight_status_tag");
        items.add(itemFlightStatus);
        
        
        
        
        DrawerItem itemFlightSearch = new DrawerItem();
        itemFlightSearch.setType(1);
        itemFlightSearch.setTitle(getStringResource("service_flight_search"));
        itemFlightSearch.setTag("drawer_flight_schedules_tag.");
        items.add(itemFlightSearch);
        
        
        
        		
        DrawerItem itemWeather = new DrawerItem();
        itemWeather.setType(1);
        itemWeather.setTitle(getStringResource("service_weather"));
        itemWeather.setTag("drawer_weather_forecast_tag");
        items.add(itemWeather);
        
        
        
        DrawerItem itemCurrencyConverter = new DrawerItem();
        itemCurrencyConverter.setType(1);
        itemCurrencyConverter.setTitle(getStringResource("service_currency_converter"));
        itemCurrencyConverter.setTag("drawer_currency_converter_tag");
        items.add(itemCurrencyConverter);
        
        
        // The widget entry appears when hideWidget is false, so this flag works the opposite way
        // from the other two.
        if(!hideWidget)
        {
	        DrawerItem itemWidget = new DrawerItem();
	        itemWidget.setType(1);
	        itemWidget.setTitle(getStringResource("service_widget"));
	        itemWidget.setTag("drawer_widget_tag");
	        items.add(itemWidget);
        }
        
        
        
        DrawerItem itemTravelNotification = new DrawerItem();
        itemTravelNotification.setType(1);
        itemTravelNotification.setTitle(getStringResource("service_travel_notification_drawer"));
        itemTravelNotification.setTag("drawer_travel_notifications_tag");
        items.add(itemTravelNotification);
        
        
        DrawerItem itemSendFeedback = new DrawerItem();
        itemSendFeedback.setType(1);
        itemSendFeedback.setTitle(getStringResource("service_send_us_feedback"));
        itemSendFeedback.setTag("drawer_send_feedback_tag");
        items.add(itemSendFeedback);
        
        
        // Settings is always last, so its index is the list size minus one: 14 with every option
        // shown.
        DrawerItem itemSettings = new DrawerItem();
        itemSettings.setType(1);
        itemSettings.setTitle(getStringResource("service_settings"));
        itemSettings.setTag("drawer_settings_tag");
        items.add(itemSettings);
        
        return items;
	}

}
