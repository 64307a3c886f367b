/*
 * Keeps the dot indicator in step with the pager by passing each newly selected page to the card's
 * updateDots.
 */
package com.welderel.ui.cards.card;

import android.support.v4.view.ViewPager;

class WhatsNewPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final WhatsNewCardBase owner;

    WhatsNewPageChangeListener(WhatsNewCardBase card) {
        this.owner = card;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.owner.updateDots(position);
    }
}
