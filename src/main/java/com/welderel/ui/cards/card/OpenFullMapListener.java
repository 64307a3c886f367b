/*
 * Click handler on the map overlay that opens the full-screen trip map, passing the past-trips
 * flag and the card's geo points in a bundle, and then reports the click.
 */
package com.welderel.ui.cards.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderel.ui.activities.singlepane.TripMapActivityImpl;

import java.io.Serializable;

class OpenFullMapListener implements View.OnClickListener {
    final PastTripsMapCard card;

    OpenFullMapListener(PastTripsMapCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        // With null or empty geo points the click does nothing, so the full map never opens
        // without points.
        if (card.data.geoPoints == null || card.data.geoPoints.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(TripMapActivityImpl.FROM_PAST_TRIPS_KEY, true);
        // The list is cast to Serializable, so the List held in geoPoints must be serializable or
        // the cast throws.
        bundle.putSerializable(TripMapActivityImpl.GEO_ARRAY_KEY, (Serializable)card.data.geoPoints);
        Intent mapIntent = new Intent(card.homeActivityRef.get(), TripMapActivityImpl.class);
        mapIntent.putExtras(bundle);
        card.homeActivityRef.get().startActivity(mapIntent);
        card.doReport(getClass().getSimpleName() + "- OPEN PAST TRIPS FULL SCREEN MAP");
    }
}
