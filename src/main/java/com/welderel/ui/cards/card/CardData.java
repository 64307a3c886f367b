/*
 * Base for card models. A subclass supplies a view factory and a key fragment. buildCardView turns
 * the model and its child models into a tree of Card views bound to the home activity. The key is
 * computed once and cached, and markDeleted alters that cached key.
 */
package com.welderel.ui.cards.card;

import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CardData {
    private String cardKey;
    public List<CardData> childCards = new ArrayList();
    public boolean dragable = true;

    protected abstract Card createView();

    protected abstract String getCardKey();

    /**
     * Each call creates a new Card, and children are built recursively with the same activity and
     * attached after the parent is configured.
     */
    public Card buildCardView(HomeTabsRootActivity activity) {
        Card card = createView();
        card.setBaseActivity(activity);
        card.setDragable(this.dragable);
        attachChildren(card, activity);
        return card;
    }

    protected void attachChildren(Card v, HomeTabsRootActivity activity) {
        ArrayList<Card> childViews = new ArrayList();
        for (CardData arg : this.childCards) {
            childViews.add(arg.buildCardView(activity));
        }
        v.setChildren(childViews);
    }

    public String getKey() {
        if (this.cardKey == null) {
            // The class-name prefix keeps keys of different card types apart even when their
            // fragments match.
            this.cardKey = getClass().getName() + getCardKey();
        }
        return this.cardKey;
    }

    /**
     * Appending "deleted" makes the key differ from a fresh instance's key. If the key was never
     * computed, it becomes exactly "deleted", and getKey returns that from then on.
     */
    public void markDeleted() {
        if (this.cardKey == null) {
            this.cardKey = "deleted";
        } else {
            this.cardKey += "deleted";
        }
    }

    public String getClassName() {
        return getClass().getSimpleName();
    }
}
