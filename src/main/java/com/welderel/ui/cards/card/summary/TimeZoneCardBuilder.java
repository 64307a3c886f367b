/*
 * Builds the world-clock card for a trip: one clock per trip city whose time-zone id the JVM
 * knows. Once the trip has started, the user's home city is added as a home clock at the end of
 * the list, replacing any trip clock with the same city key. The model is titled with the
 * itinerary id. It returns null when the itinerary is null or no clock qualifies.
 */
package com.welderel.ui.cards.card.summary;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.AppContext;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;
import com.welderel.ui.cards.card.ClockCity;
import com.welderel.ui.cards.card.ClocksModel;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneCardBuilder {
	public static ClocksModel buildTimeZoneCards(Itinerary itinerary) {
		if (itinerary != null) {
			final ClocksModel timeZoneCardModel;
			// A set of the JVM's zone ids allows fast lookups; a city whose zone id is missing
			// from it gets no clock.
			final HashSet<String> timeZones = new HashSet<String>(Arrays.asList(TimeZone.getAvailableIDs()));
			final List<Location> tripCityLocations = TripUtils.getCityLocations(itinerary, true);
			timeZoneCardModel = new ClocksModel();
			for (final Location tripCityLocation : tripCityLocations) {
				if (timeZones.contains(tripCityLocation.getTimeZone())) {
					final ClockCity timeZoneCard = new ClockCity();
					timeZoneCard.timeZoneId = tripCityLocation.getTimeZone();
					timeZoneCard.cityName = tripCityLocation.getCity();
					timeZoneCard.isHome = false;
					timeZoneCard.cityKey = tripCityLocation.getCityId();
					timeZoneCardModel.cities.add(timeZoneCard);
				}
			}
			final SettingsManager settingsManager = SettingsManager.getInstance(AppContext.getContext());
			// Only the start is checked, with a strict comparison, so the home clock also appears
			// after the trip has ended.
			final boolean hasItineraryStarted = itinerary.getInfo().getStartDate().getTime() < settingsManager.getSyncStatus().currentDate().getTime();
			if (hasItineraryStarted) {
				final ClockCity homeTimeZoneCard;
				final UserProfile userProfile = settingsManager.getUserProfile();
				if (userProfile != null && userProfile.getHomeLocation() != null) {
					final Location homeLocation = userProfile.getHomeLocation();
					if (homeLocation != null && timeZones.contains(homeLocation.getTimeZone())) {
						homeTimeZoneCard = new ClockCity();
						homeTimeZoneCard.timeZoneId = homeLocation.getTimeZone();
						homeTimeZoneCard.cityName = homeLocation.getCity();
						homeTimeZoneCard.isHome = true;
						homeTimeZoneCard.cityKey = homeLocation.getCityId();
					} else {
						homeTimeZoneCard = null;
					}
				} else {
					homeTimeZoneCard = null;
				}
				if (homeTimeZoneCard != null) {
					for (int i = 0; i < timeZoneCardModel.cities.size(); i++) {
						final ClockCity current = timeZoneCardModel.cities.get(i);
						// A home city that is also a trip city keeps a single clock, the home one,
						// moved to the end of the list.
						if (current.cityKey.equals(homeTimeZoneCard.cityKey)) {
							timeZoneCardModel.cities.remove(i);
							break;
						}
					}
					timeZoneCardModel.cities.add(homeTimeZoneCard);
				}
			}
			// The title is the itinerary id, and an empty model becomes null so callers can skip
			// the card.
			if (timeZoneCardModel.cities.size() > 0) {
				timeZoneCardModel.title = itinerary.getId();
				return timeZoneCardModel;
			}
		}
		return null;
	}
}
