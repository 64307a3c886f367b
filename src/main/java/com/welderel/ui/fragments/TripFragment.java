/*
 * Opens a trip chosen from the upcoming or past lists. Each selection builds a bundle with id set
 * to the trip title, trip_title to its first label and a scheme key of 10 for upcoming or 11 for
 * past. Tablets hand the bundle to the hosting ItineraryRootActivity and mark the row selected;
 * phones start DailyPlanRootActivity with it. Upcoming selections also carry extras from the
 * fragment's own arguments and are tracked; past ones are not.
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welderel.LocalApplication;
import com.welderel.ui.TripSummary;
import com.welderel.ui.activities.multipane.ItineraryRootActivity;
import com.welderel.ui.activities.singlepane.CalendarSyncRootActivity;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;
import com.welderel.ui.fragments.itinerary.TripRootFragment;
import com.welderel.utils.PageTracker;

public class TripFragment extends TripRootFragment
{
	public static TripFragment newInstance(Bundle suggestionData)
	{
		TripFragment fragment = new TripFragment();
		fragment.setArguments(suggestionData);
		return fragment;
	}

	@Override
	protected void onUpcomingTripSelected(int position)
	{
		// A missing trip, or one without a title, is ignored and nothing is tracked.
		final TripSummary trip = getTripAt(position);
		if (trip != null && trip.getTitle() != null)
		{
			Bundle bundle = new Bundle();
			bundle.putString("id", trip.getTitle());
			// get(0) needs at least one label on the trip.
			bundle.putString("trip_title", trip.getLabels().get(0));
			// upcoming trips scheme
			bundle.putInt("scheme_key", 10);
			if (getArguments() != null)
			{
				if (getArguments().containsKey("OPEN_FROM"))
				{
					bundle.putString("OPEN_FROM", getArguments().getString("OPEN_FROM"));
				}
				// The item id is consumed: it is removed from the arguments, so only the first
				// trip opened afterwards carries the VIEW_ITINERARY_ITEM action.
				if (getArguments().containsKey("item_id"))
				{
					bundle.putString("action", "app_actions.action.VIEW_ITINERARY_ITEM");
					bundle.putString("item_id", getArguments().getString("item_id"));
					getArguments().remove("item_id");
				}
				// The id argument is dropped only in portrait; in landscape it stays.
				if (getArguments().containsKey("id") && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					getArguments().remove("id");
				}
				if (getArguments().containsKey("OPEN_ITEM_FROM_CARD"))
				{
					bundle.putBoolean("OPEN_ITEM_FROM_CARD", true);
				}
			}

			// On tablets the host must be an ItineraryRootActivity, or the cast below fails.
			if (isTabletDevice())
			{
				//check if larger - for tablet
				((ItineraryRootActivity) getActivity()).openTripFromBundle(bundle);
				// On tablet the opened trip's row is marked as selected (removeUpcomingAt toggles the
				// adapter's selection at this position; nothing is removed).
				removeUpcomingAt(position);
			}
			else
			{
				Intent intent = new Intent(getActivity(), DailyPlanRootActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "TripItemDetails");
		}
	}

	@Override
	public void onSyncFooterClick()
	{
		super.onSyncFooterClick();

		Intent intent = new Intent(getActivity(), CalendarSyncRootActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onPastTripSelected(int position)
	{
		// Unlike upcoming selections, past trips take no extras from the arguments and need no
		// title.
		final TripSummary pastTrip = (TripSummary) pastTrips.get(position);
		if (pastTrip != null)
		{
			final Bundle tripSuggestion = new Bundle();
			tripSuggestion.putString("id", pastTrip.getTitle());
			tripSuggestion.putString("trip_title", pastTrip.getLabels().get(0));
			// past trips scheme
			tripSuggestion.putInt("scheme_key", 11);
			//check if larger
			if (isTabletDevice())
			{
				//check if larger - for tablet
				((ItineraryRootActivity) getActivity()).openTripFromBundle(tripSuggestion);
				pastTripsAdapter.toggleSelection(position);
			}
			else
			{
				//open daily plan fragment
				Intent intent = new Intent(getActivity(), DailyPlanRootActivity.class);
				intent.putExtras(tripSuggestion);
				startActivity(intent);
			}
		}
	}
}
