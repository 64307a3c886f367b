/*
 * Data for WeatherCard: ordered cities whose descriptions hold weather ids, the permission flag
 * updateCard reads, and a flag forcing location updates; keyed by cardKey2.
 */
package com.welderel.ui.cards.card;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class WeatherCardModel extends CardData {

    public String cardKey2;
    public boolean coarseLocationGranted = false;
    public List<CardTextInfo> cities = new ArrayList<CardTextInfo>();
    public boolean forceUpdate = false;
    
    @Override
    protected Card createView() {
        return new WeatherCard(this);
    }

    @Override
    protected String getCardKey() {
    	return cardKey2;
    }
}
