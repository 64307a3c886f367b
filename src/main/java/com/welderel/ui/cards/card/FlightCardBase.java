/*
 * Shared click and permission handling for cards built on a single itinerary item; the concrete
 * subclass supplies the view. A tap on the action bar asks the home activity for coarse location
 * and passes this object as the listener, so the result comes back through onPermissionGranted or
 * onPermissionDenied. Granting opens directions for the item, and denial shows a permission
 * snackbar; every branch reports an analytics event. A tap on the card body opens the daily plan
 * for the card's trip. doRefresh and updateCard do nothing, the refresh delay is zero and
 * isRunning is always false.
 */
package com.welderel.ui.cards.card;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.galletix.reporting.ReportingConstants;
import com.galletix.reporting.ReportingConstantsPermissions;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.DailyPlanManager;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.UnitPreferenceListener;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;
import com.welderel.AppContext;

import java.util.ArrayList;
import java.util.List;

public abstract class FlightCardBase extends Card implements PermissionListener {

	public FlightCardBase(CardData cardData) {
		super(cardData);
	}

	@Override
	protected void doRefresh() {

	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	public void onPermissionGranted() {
		//If permissionImpl is granted - open Directions

		doReport(getClass().getSimpleName() + "-ActionBarClick");

		HomeTabsRootActivity act = homeActivityRef.get();
		act.reportEvent(ReportingConstants.events.click.toString(),
								  ReportingConstants.modules.homeScreen.toString(),
								  ReportingConstants.views.flightCard.toString(),
								  ReportingConstantsPermissions.elements.permissionGranted.toString(),
								  "location");

		// The cast requires the card data to be a SortableCardData; any other CardData type throws
		// ClassCastException here.
		SortableCardData meetingCard = (SortableCardData) cardData;
		ItineraryItem2 item = meetingCard.getItinerary();
		if (act != null && item != null) {

			// Builds the same one-item adapter and manager as onCardClick, so a change to how one
			// path builds them likely belongs in both.
			UnitPreferenceListener unitPreferenceListener = new UnitPreferenceListener(act, act);
			List<ItineraryItem2> items = new ArrayList<>();
			items.add(item);

			DailyPlanAdapter adapter = new DailyPlanAdapter(act, ItineraryCardBuilder.buildUpcomingItems(act, unitPreferenceListener, items, meetingCard.tripId, null, null, null));
			DailyPlanManager manager = new DailyPlanManager(adapter, meetingCard.tripId);

			// Picks the last entry the manager holds; the list given to the builder contains only
			// this card's itinerary item.
			manager.showDirections(manager.getItemsCount() - 1, act);
		}
	}

	@Override
	public void onPermissionDenied() {
		//If permissionImpl denied - show the permission snackbar
		homeActivityRef.get().showPermissionSnackbar(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, R.id.home_tabs_coordinator_layout);
		homeActivityRef.get().reportEvent(ReportingConstants.events.click.toString(),
													ReportingConstants.modules.homeScreen.toString(),
													ReportingConstants.views.flightCard.toString(),
													ReportingConstantsPermissions.elements.permissionDenied.toString(),
													"location");
	}

	@Override
	protected void onActionBarClick() {
		HomeTabsRootActivity act = homeActivityRef.get();
		// When the activity has been collected, neither the permission request nor the event is
		// sent.
		if (act != null) {
			//If already granted opens Directions, else opens PermissionImpl
			act.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 12321, this);
			// The show event is reported right after the request and before any permission result
			// arrives; its element argument is null, unlike the granted and denied events.
			act.reportEvent(ReportingConstants.events.show.toString(),
									  ReportingConstants.modules.homeScreen.toString(),
									  ReportingConstants.views.flightCard.toString(),
									  null,
									  "location");
		}
	}

	@Override
	protected void onCardClick() {
		//Open Daily plan
		HomeTabsRootActivity act = homeActivityRef.get();

		SortableCardData meetingCard = (SortableCardData) cardData;
		ItineraryItem2 item = meetingCard.getItinerary();
		if (act != null && item != null) {

			UnitPreferenceListener unitPreferenceListener = new UnitPreferenceListener(act, act);
			List<ItineraryItem2> items = new ArrayList<>();
			items.add(item);

			DailyPlanAdapter adapter = new DailyPlanAdapter(act, ItineraryCardBuilder.buildUpcomingItems(act, unitPreferenceListener, items, meetingCard.tripId, null, null, null));
			DailyPlanManager manager = new DailyPlanManager(adapter, meetingCard.tripId);
			// The details are shown through the manager, and the daily plan activity is then
			// started as well, in that order.
			manager.showDetails(manager.getItemsCount() - 1);

			if (LocalApplication.isTablet()) {
				AppContext.getString(R.string.my_trips_upcoming_ab_tablet);
			} else {
				AppContext.getString(R.string.my_trips_upcoming_tab_name);
			}
			// The bundle carries the trip id and a fixed scheme_key of 10 into
			// DailyPlanRootActivity.
			Bundle bundle = new Bundle();
			bundle.putString("id", meetingCard.tripId);
			bundle.putInt("scheme_key", 10);
			Intent i = new Intent(act, DailyPlanRootActivity.class);
			i.putExtras(bundle);
			act.startActivity(i);
			doReport(getClass().getSimpleName() + "- CARD CLICK");
		}
	}

	@Override
	public boolean isRunning() {
		return false;
	}

	@Override
	protected void updateCard(CardData newCardData) {
	}
}
