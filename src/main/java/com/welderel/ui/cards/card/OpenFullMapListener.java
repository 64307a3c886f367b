package com.welderel.ui.cards.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welderel.ui.activities.singlepane.TripMapActivityImpl;

import java.io.Serializable;

/**
 * Opens the full-screen trip map with the past geo points, and does nothing until points are
 * loaded. The list is cast to Serializable, so its runtime type must implement it.
 */
class OpenFullMapListener implements View.OnClickListener {
    final PastTripsMapCard card;

    OpenFullMapListener(PastTripsMapCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        if (card.data.geoPoints == null || card.data.geoPoints.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(TripMapActivityImpl.EXTRA_PAST_TRIPS, true);
        bundle.putSerializable(TripMapActivityImpl.EXTRA_GEO_POINTS, (Serializable)card.data.geoPoints);
        Intent mapIntent = new Intent(card.homeActivityRef.get(), TripMapActivityImpl.class);
        mapIntent.putExtras(bundle);
        card.homeActivityRef.get().startActivity(mapIntent);
        card.doReport(getClass().getSimpleName() + "- OPEN PAST TRIPS FULL SCREEN MAP");
    }
}
