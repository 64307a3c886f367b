/*
 * Builds the weather card model for a trip: a list of city cards, reordered around the device's
 * reverse-geocoded city and the user's home location. It starts from the trip's city locations
 * from TripUtils. If the current sync time lies strictly inside the trip dates, it puts the
 * geocoded city first and may trim the cities before it, then puts the home city in front when it
 * is not already listed. Each remaining location becomes one CardTextInfo, and the first one can
 * be flagged as home. It returns null for a null itinerary or when no locations remain.
 */
package com.welderel.ui.cards.card.summary;

import android.Manifest;
import android.content.Context;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.PermissionChecker;
import com.welderel.AppContext;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.cards.card.CardTextInfo;
import com.welderel.ui.cards.card.WeatherCardModel;

import java.util.List;

public class CurrentLocationCardBuilder {
	public static WeatherCardModel buildCurrentLocationCards(Itinerary itinerary, Context context) {
		WeatherCardModel weatherCardModel = null;		
		if (itinerary != null) {			
			List<Location> cityLocations = TripUtils.getCityLocations(itinerary, true);
			
			final SettingsManager settingsManager = SettingsManager.getInstance(context);
			final long currentTime = settingsManager.getSyncStatus().currentDate().getTime();
			// Both bounds are strict, so a sync time exactly equal to the start or the end counts
			// as outside the trip.
			final boolean isCurrentInItinerary = itinerary.getInfo().getStartDate().getTime() < currentTime && 
																  itinerary.getInfo().getEndDate().getTime() > currentTime;
			
			boolean locationPermissionsGranted = PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
			
			boolean includeHomeLocation = true;
			if (isCurrentInItinerary) {
				Location mostCalculatedLocation = null;								
				final ReverseGeoCodingCity geoCodingCity = GeocodingListenerManager.getInstance(context).getCurrentCity();
				if(geoCodingCity != null){
					mostCalculatedLocation = new Location(geoCodingCity); 
				}

				
				if(mostCalculatedLocation != null) {
					// Drops only the first trip city whose city id matches the geocoded one, so
					// that city is not listed twice once it is put at index 0.
					for (int i = 0; i < cityLocations.size(); i++) {
						if (cityLocations.get(i).getCityId().equals(mostCalculatedLocation.getCityId())) {
							cityLocations.remove(i);
							break;
						}
					}
					
					//add the most Calculated location to the first place..
					cityLocations.add(0, mostCalculatedLocation);
					
					final String mostCalculatedLocationCityName = mostCalculatedLocation.getCity();
					int mostCalculatedLocationIndex = 0;
					
					// Ends with the last index whose city name matches the geocoded one; index 0
					// always matches after the insert.
					for (int i = 0; i < cityLocations.size(); i++){
						if (cityLocations.get(i).getCity().equals(mostCalculatedLocationCityName)){
							mostCalculatedLocationIndex = i;
						}
					}
					
					// When a later entry carries the same name, every entry before it is removed.
					// For example, [G, A, G2, B] with G2 named like G gives index 2 and leaves
					// [G2, B].
					if (mostCalculatedLocationIndex != 0 && mostCalculatedLocationIndex != cityLocations.size()) {
						for (int i = cityLocations.size() - 1; i >= 0; i--) {
							if(i < mostCalculatedLocationIndex){
								cityLocations.remove(cityLocations.get(i));
							}
						}
					}
					//end of calculated location
					
				}
			}
			
			// Uses exactly the same start and end test as isCurrentInItinerary, so the home city
			// is only considered while the trip is under way.
			boolean isBeforeSelectedItinerary = itinerary.getInfo().getStartDate().getTime() < currentTime && 
			itinerary.getInfo().getEndDate().getTime() > currentTime;
			
			if (isBeforeSelectedItinerary){
				UserProfile userProfile = SettingsManager.getInstance(AppContext.getContext()).getUserProfile();
				
				//there is no home location
				if(userProfile == null || userProfile.getHomeLocation() == null){
					// With no home location on the profile the flag stays true, so the first card
					// is still marked as home.
					includeHomeLocation = true;
				} else {
					final Location homeLocation = userProfile.getHomeLocation();
					if (homeLocation != null) {
						boolean shouldAdd = true;
						// Checks every listed city by city id; a home city that is already listed
						// is not added again, and no card is marked as home.
						for (final Location l : cityLocations) {
							if (l.getCityId().equals(homeLocation.getCityId())) {							
								shouldAdd = false;							
							}						
						}
						
						if(shouldAdd){
							cityLocations.add(0,homeLocation);
						}
						// The flag is true only when home was put at index 0, which is the index
						// the card loop marks.
						includeHomeLocation = shouldAdd;
					} else {
						includeHomeLocation = false;
					}
				}
			} else {
				includeHomeLocation = false;
			}
			
			if (cityLocations.size() > 0) {				
				weatherCardModel = new WeatherCardModel();
				weatherCardModel.coarseLocationGranted = locationPermissionsGranted;
				
				
				for (int i=0;i<cityLocations.size();i++) {
					final CardTextInfo cardTextInfo = new CardTextInfo();
					final Location city = cityLocations.get(i);
					cardTextInfo.description = city.getCityId();
					cardTextInfo.title = city.getCity();
					weatherCardModel.cities.add(cardTextInfo);
					// Only the card at index 0 can carry the home flag.
					if (includeHomeLocation && i == 0) {
						cardTextInfo.isHome = true;
					}
				}
			}
		}		
		return weatherCardModel;
	}
}
