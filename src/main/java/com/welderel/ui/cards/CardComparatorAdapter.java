/*
 * A raw Comparator that casts both arguments to CardData and hands them to
 * CardSorter.compareCards, so any other argument type throws ClassCastException.
 */
package com.welderel.ui.cards;

import com.welderel.ui.cards.card.CardData;

import java.util.Comparator;

class CardComparatorAdapter implements Comparator {

    final CardSorter sorter;

    CardComparatorAdapter(CardSorter sorter) {
        this.sorter = sorter;
    }

    public int compareCards(CardData leftCard, CardData rightCard) {
        return sorter.compareCards(leftCard, rightCard);
    }

    /**
     * The raw signature lets an instance be stored in CardSorter's Comparator<CardData> field
     * through an unchecked conversion.
     */
    @Override
    public int compare(Object left, Object right) {
        CardData leftCardData = (CardData) left;
        CardData rightCardData = (CardData) right;
        return compareCards(leftCardData, rightCardData);
    }
}
