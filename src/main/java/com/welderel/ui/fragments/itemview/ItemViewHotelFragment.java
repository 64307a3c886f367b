/*
 * Shows a hotel itinerary item: it binds the fields through the UI-side HotelItem helper, reports
 * edit permission and passes the cancel layout to the parent for hiding.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.R;

public class ItemViewHotelFragment extends ItemViewBaseFragment {

    public static ItemViewHotelFragment newInstance(ItineraryItem2 item) {
        ItemViewHotelFragment result = new ItemViewHotelFragment();
        result.setItem(item);
        return result;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_view_hotel;
    }

    @Override
    protected void bindViews(View rootView) {
        HotelItem hotelItem = (HotelItem) item;
        if (hotelItem != null) {
            // Fully qualified because the schema class is also named HotelItem; the helper
            // receives the uncast item.
            new com.welderel.ui.itembase.HotelItem(rootView, item, getActivity()).bind();
            boolean isEdit = getItemViewFragment().canEditItem(hotelItem);
            getItemViewFragment().onItemUpdated(rootView, isEdit, "Hotel");
            // Passes the optional cancel layout to the parent together with the item, so the
            // parent decides whether it shows.
            getItemViewFragment().hideItem(rootView.findViewById(R.id.optional_item_view_common_cancel_lyt), hotelItem);
        }
    }
}
