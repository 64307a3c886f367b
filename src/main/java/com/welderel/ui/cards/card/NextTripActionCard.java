/*
 * Button-style card: a tap stores the card's trip id in NextTripDb, asks the home fragment to
 * refresh its cards and reports the click. The view is a fixed layout with no bound data, and
 * updateCard does nothing.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.cards.cardsdb.NextTripDb;

public class NextTripActionCard extends Card {

	private NextTripActionCardData data;

	public NextTripActionCard(final CardData data) {
		super(data);
		// Accepts any CardData but casts it; any type other than NextTripActionCardData throws
		// ClassCastException.
		this.data = (NextTripActionCardData) data;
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
		return "NextTripActionCard";
	}

	@Override
	protected View getView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.card_next_trip_button, null);

		return view;
	}

	@Override
	protected void onCardClick() {
		super.onCardClick();
		HomeTabsRootActivity activity = homeActivityRef.get();
		if (activity != null) {
			NextTripDb tripDb = NextTripDb.getInstance(activity);
			// The trip id is stored before the refresh, so the rebuilt cards see the stored trip.
			tripDb.putTrip(data.tripId);

			activity.getHomeFragment().refreshCards();
			doReport(getClass().getSimpleName() + "- CARD CLICK");
		}
	}

	@Override
	protected void updateCard(CardData newCardData) {
		return;
	}
}
