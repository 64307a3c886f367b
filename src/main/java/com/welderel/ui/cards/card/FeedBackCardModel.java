/*
 * Card data with a fixed key, the same for every instance, whose view is a FeedBackCard.
 */
package com.welderel.ui.cards.card;

import com.welderel.ui.cards.FeedBackCard;

public class FeedBackCardModel extends CardData
{
    @Override
    protected String getCardKey()
    {
        return "";
    }

    @Override
    protected Card createView()
    {
        return new FeedBackCard(this);
    }
}
