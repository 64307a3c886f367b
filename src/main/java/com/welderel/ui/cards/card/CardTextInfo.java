/*
 * Plain holder for a card's title and description text, with dismissed and home flags.
 */
package com.welderel.ui.cards.card;

public class CardTextInfo {
    public String description;
    public boolean dismissed = false;
    public String title;
    public boolean isHome;
}
