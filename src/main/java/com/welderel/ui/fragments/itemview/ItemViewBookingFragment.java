/*
 * Shows a Booking itinerary item: it reports edit permission to the parent ItemViewFragment and
 * then delegates field binding to BookingItem.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.R;
import com.welderel.ui.itembase.BookingItem;

public class ItemViewBookingFragment extends ItemViewBaseFragment {

    public static ItemViewBookingFragment newInstance(ItineraryItem2 item) {
        ItemViewBookingFragment result = new ItemViewBookingFragment();
        result.setItem(item);
        return result;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_view_booking_item;
    }

    @Override
    protected void bindViews(View rootView) {
        // A null item leaves the layout unbound; a non-null item must be a Booking, or the cast
        // throws ClassCastException.
        if (item != null) {
            Booking booking = (Booking) item;
            boolean isEdit = getItemViewFragment().canEditItem(booking);
            getItemViewFragment().onItemUpdated(rootView, isEdit, "Booking");
            new BookingItem(rootView, booking, getActivity()).bindViews();
        }
    }
}
