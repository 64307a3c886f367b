/*
 * A two-page pager whose page 0 is the check-in image and page 1 the calendar-sync image. Each
 * page's click listener reports the tap and moves the shared pager to the other page.
 */
package com.welderel.ui.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welderel.R;
import com.welderel.ui.NonSwipeableViewPager;
import com.welderel.ui.cards.card.WhatsNewCardBase;

/**
 * Hosts two image views: one for the CheckIn card and one for the CalendarSync card.
 */
public class CheckInCardPagerAdapter extends WhatsNewCardBase {

    public CheckInCardPagerAdapter(FlightItemCardType itemCardType) {
        super(itemCardType);
    }

    @Override
    protected int getItemCount() {
        // Must match the cases in createItemView; any other position would get a null view.
        return 2;
    }

    @Override
    protected View createItemView(ViewGroup container, int position) {
        View view = null;
        // Page 0 is inserted at index 0 and page 1 is appended, so the container's child order
        // matches page order whichever page is created first.
        switch (position) {
            case 0:
                view = new ImageView(container.getContext());
                ((ImageView) view).setImageResource(R.drawable.check_in_card);
                container.addView(view, position);
                view.setOnClickListener(new CheckInClickListener(this));
                break;
            case 1:
                view = new ImageView(container.getContext());
                ((ImageView) view).setImageResource(R.drawable.cal_sync_card);
                container.addView(view);
                view.setOnClickListener(new CalendarSyncClickListener(this));
                break;
        }
        return view;
    }

    /**
     * Besides hiding the indicator by returning false, this slows the pager's scrolling, so pager
     * must be a NonSwipeableViewPager or the cast throws.
     */
    @Override
    protected boolean shouldShowIndicator() {
        // slows down the pager's scroll animation
        ((NonSwipeableViewPager) pager).setScrollDurationFactor(5.0);
        return false;
    }
}
