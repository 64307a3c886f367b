/*
 * Header card that shows a trip's name and date; a tap opens that trip's daily plan with the trip
 * id and name as extras. Unlike the other cards here, updateCard always replaces the data and
 * rebinds the existing view without comparing.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.ui.activities.singlepane.DailyPlanRootActivity;

public class NextTripHeaderCard extends Card {

	private NextTripHeaderCardData data;

	public NextTripHeaderCard(final NextTripHeaderCardData data) {
		super(data);
		this.data = data;
	}

	@Override
	protected void doRefresh() {
	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	protected String getSimpleCardName() {
		return "NextTripHeaderCard";
	}

	/**
	 * Sets the texts only, so it can run both on the first build and on every update.
	 */
	private void bindHeader(View view) {
		TextView nextTripName = (TextView) view.findViewById(R.id.card_next_trip_tripname);
		nextTripName.setText(data.tripName);
		TextView nextTripDateText = (TextView) view.findViewById(R.id.card_next_trip_tripdate);
		nextTripDateText.setText(data.tripDate);
	}

	@Override
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.card_next_trip_header, null);

		bindHeader(view);

		return view;
	}

	@Override
	protected void onCardClick() {
		// Uses the same extra keys as the trip rows in MyTripsCard: id, trip_title and scheme_key
		// 10.
		Bundle bundle = new Bundle();
		bundle.putString("id", data.tripId);
		bundle.putString("trip_title", data.tripName);
		bundle.putInt("scheme_key", 10);
		Intent i = new Intent(homeActivityRef.get(), DailyPlanRootActivity.class);
		i.putExtras(bundle);
		homeActivityRef.get().startActivity(i);
		doReport(getClass().getSimpleName() + "- CARD CLICK");
	}

	@Override
	protected void updateCard(CardData newCardData) {
		data = (NextTripHeaderCardData) newCardData;
		bindHeader(mainView);
	}
}
