/*
 * On click, opens the full-screen trip map for the card's trip, passing the trip id as the "id"
 * extra, then reports the action through the card.
 */
package com.welderel.ui.cards.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderel.ui.activities.singlepane.TripMapActivityImpl;

class TripMapClickListener implements View.OnClickListener {
	final TripMapCard card;

	TripMapClickListener(TripMapCard card) {
		this.card = card;
	}

	public void onClick(View v) {

		Bundle extras = new Bundle();
		extras.putString("id", card.trip.getId());
		// The card's home activity reference is read here without a check, so it must still hold
		// an activity when the map is tapped.
		Intent intent = new Intent(card.homeActivityRef.get(), TripMapActivityImpl.class);
		intent.putExtras(extras);
		card.homeActivityRef.get().startActivity(intent);
		
		card.doReport(this.getClass().getSimpleName()+"- OPEN TRIP FULL SCREEN MAP");
	}
}
