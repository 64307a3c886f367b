/*
 * Home-screen card that lists up to maxVisible trip summaries; each row opens that trip's daily
 * plan when tapped. Dividers separate the rows, and the action bar, which switches tabs, appears
 * only when there are more trips than rows. getView inflates the layout and binds it. updateCard
 * rebinds the same view only when hasDifferentTrips finds a change in the count, key, subtitle or
 * labels.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.R;
import com.welderel.ui.TripSummary;
import com.welderel.ui.TripsListAdapter;
import com.welderel.ui.cards.CardViewUtils;
import com.welderel.utils.StringUtils;

public class MyTripsCard extends Card {

	private MyTripsCardData data;
	/**
	 * Limit on the number of rows bound; e.g. with 5 trips, rows 0 to 2 are shown with two
	 * dividers, and the action bar becomes visible.
	 */
	private int maxVisible = 3;

	public MyTripsCard(final MyTripsCardData data) {
		super(data);
		this.data = data;
	}

	@Override
	protected void doRefresh() {
	}

	/**
	 * Compares the lists position by position, so the same trips in a different order count as
	 * different; trip titles are not compared.
	 */
	private boolean hasDifferentTrips(MyTripsCardData newData) {

		if (data.items.size() != newData.items.size()) {
			return true;
		}
		boolean foundDiff = false;

		// The loop stops at the first label mismatch through foundDiff, while a mismatch in key,
		// subtitle or label count returns at once.
		for (int tripNum = 0; tripNum < data.items.size() && !foundDiff; tripNum++) {
			TripSummary oldTrip = data.items.get(tripNum);
			TripSummary newTrip = newData.items.get(tripNum);
			if (StringUtils.equalsNullSafe(oldTrip.getKey(), newTrip.getKey()) && StringUtils.equalsNullSafe(oldTrip.getSubtitle(), newTrip.getSubtitle()) && oldTrip.getLabels().size() == newTrip.getLabels().size()) {
				for (int i = 0; i < oldTrip.getLabels().size(); i++) {
					if (!StringUtils.equalsNullSafe(oldTrip.getLabels().get(i), newTrip.getLabels().get(i))) {
						foundDiff = true;
						break;
					}
				}
			} else {
				return true;
			}
		}
		return foundDiff;
	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	protected String getSimpleCardName() {
		return "MyUpcomingTripsCard";
	}

	@Override
	protected void onActionBarClick() {
		super.changeTab(1, true);
	}

	@Override
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.card_my_trips, null);

		bindTrips(view);

		return view;
	}

	@Override
	protected void updateCard(CardData newCardData) {

		MyTripsCardData tripsData = (MyTripsCardData) newCardData;

		if (hasDifferentTrips(tripsData)) {
			data = tripsData;
			bindTrips(mainView);
		}

	}

	private void bindTrips(View view) {
		CardViewUtils.setTitleText(data.title, view);

		ViewGroup container = (ViewGroup) view.findViewById(R.id.card_my_trips_container_of_trips);
		// Old rows are removed first so that a rebind on update does not add a second copy.
		container.removeAllViews();

		TripsListAdapter adapter = new TripsListAdapter(view.getContext(), data.items);

		for (int position = 0; position < adapter.getCount() && position < maxVisible; position++) {
			// Each row is created by the adapter with no recycled view and no parent.
			View divView = adapter.getView(position, null, null);

			final TripSummary trip = adapter.getTrip(position);

			divView.setBackgroundResource(R.drawable.card_selection_bg);
			divView.setClickable(true);

			Bundle bundle = new Bundle();
			// The id extra is the trip's title and trip_title is its first label; a trip with no
			// labels throws here.
			bundle.putString("id", trip.getTitle());
			bundle.putString("trip_title", trip.getLabels().get(0));
			bundle.putInt("scheme_key", 10);
			// Each row gets its own bundle, so each click opens the matching trip.
			divView.setOnClickListener(new TripClickListener(this, bundle));

			container.addView(divView);

			// A divider is added only between shown rows, never after the last one; e.g. 2 trips
			// give one divider.
			if (position + 1 < adapter.getCount() && position + 1 < maxVisible) {
				LayoutInflater.from(view.getContext()).inflate(R.layout.card_divider, container);
			}
		}

		View actionBarView = view.findViewById(R.id.card_action_bar_id);
		if (adapter.getCount() > maxVisible) {
			actionBarView.setVisibility(View.VISIBLE);
		} else {
			actionBarView.setVisibility(View.GONE);
		}
	}
}
