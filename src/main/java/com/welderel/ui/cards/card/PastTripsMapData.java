package com.welderel.ui.cards.card;

import com.welderel.maps.TripGeoPoint;

import java.util.List;

/**
 * Model for the past-trips map: the geo points to pin and the description title. Its key is
 * constant.
 */
public class PastTripsMapData extends CardData {
	public List<TripGeoPoint> geoPoints;
	public String title;

    /**
     * Override to return a derived Card object with it's own view structure
     */
    @Override
    protected Card createView() {
        return new PastTripsMapCard(this);
    }

    /**
     * Override to return a key that corresponds to the card's content.
     */
    @Override
    protected String getCardKey() {
        return "";
    }
}
