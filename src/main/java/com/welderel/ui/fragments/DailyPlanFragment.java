/*
 * Daily plan screen on top of the shared itinerary base: it supplies its own list layout, lets
 * every item be edited and sets up the header booking buttons. When scheme equals 10, the hotel
 * and car buttons get click listeners that are handed this fragment. For any other scheme, the
 * trips header button is shown instead and the hotel and car buttons are hidden. The bottom panel
 * step hides the header bottom line and disables the hotel, car and email share buttons wherever
 * the layout has them.
 */
package com.welderel.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.R;
import com.welderel.ui.fragments.itinerary.DailyPlanRootFragment;

public class DailyPlanFragment extends DailyPlanRootFragment {

    public static DailyPlanFragment newInstance(Bundle arguments) {
        DailyPlanFragment fragment = new DailyPlanFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    protected void bindHeader(View view) {
        if (scheme == 10) {
            View button = view.findViewById(R.id.btn_book_hotel);
            if (button != null) {
                button.setOnClickListener(new BookHotelClickListener(this));
            }

            button = view.findViewById(R.id.btn_book_car);
            if (button != null) {
                button.setOnClickListener(new BookCarClickListener(this));
            }
        } else {
            View button = view.findViewById(R.id.trips_button_header);
            if (button != null) {
                button.setVisibility(View.VISIBLE);

                // These two lookups are not null-checked, so any layout that has
                // trips_button_header must also contain both booking buttons, or a
                // NullPointerException follows.
                view.findViewById(R.id.btn_book_hotel).setVisibility(View.GONE);
                view.findViewById(R.id.btn_book_car).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean canEditItem(ItineraryItem2 item) {
        return true;
    }

    @Override
    protected int getListLayoutId() {
        return R.layout.fragment_daily_plan;
    }

    @Override
    protected void bindBottomPanel(View view) {
        View line = view.findViewById(R.id.header_bottom_line);
        if (line != null) {
            // INVISIBLE rather than GONE, so the line still takes up its space in the layout.
            line.setVisibility(View.INVISIBLE);
        }

        View button = view.findViewById(R.id.btn_book_hotel);
        if (button != null) {
            button.setEnabled(false);
        }

        button = view.findViewById(R.id.btn_book_car);
        if (button != null) {
            button.setEnabled(false);
        }

        button = view.findViewById(R.id.btn_share_by_email);
        if (button != null) {
            button.setEnabled(false);
        }
    }

}
