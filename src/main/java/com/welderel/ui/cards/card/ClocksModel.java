/*
 * Card data holding the ordered cities shown by ClocksCard, keyed by its title; the city list
 * starts empty.
 */
package com.welderel.ui.cards.card;

import java.util.ArrayList;
import java.util.List;

public class ClocksModel extends CardData
{
    public List<ClockCity> cities;
    public String title;

    @Override
    protected String getCardKey()
    {
        return title;
    }

    public ClocksModel()
    {
        cities = new ArrayList<ClockCity>();
    }

    @Override
    public Card createView()
    {
        return new ClocksCard(this);
    }
}
