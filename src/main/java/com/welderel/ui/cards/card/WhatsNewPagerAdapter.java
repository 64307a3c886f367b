/*
 * Pager adapter that takes its page count and page views from the what's-new card and removes page
 * views when they are destroyed.
 */
package com.welderel.ui.cards.card;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class WhatsNewPagerAdapter extends PagerAdapter {
    final WhatsNewCardBase owner;

    WhatsNewPagerAdapter(WhatsNewCardBase card) {
        this.owner = card;
    }

    @Override
    public int getCount() {
        return this.owner.getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int pos) {
        // The card's createItemView must add the view to the container itself: this adapter only
        // returns it, and isViewFromObject matches by identity.
        return this.owner.createItemView(viewGroup, pos);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int pos, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
