/*
 * Shows a Meeting itinerary item by delegating field binding to MeetingItem; unlike the other item
 * fragments, it makes no edit-permission or onItemUpdated call to the parent.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Meeting;
import com.welderel.R;
import com.welderel.ui.itembase.MeetingItem;

public class ItemViewMeetingFragment extends ItemViewBaseFragment {

    public static ItemViewMeetingFragment newInstance(ItineraryItem2 item) {
        ItemViewMeetingFragment result = new ItemViewMeetingFragment();
        result.setItem(item);
        return result;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_view_meeting;
    }

    @Override
    protected void bindViews(View rootView) {
        Meeting meeting = (Meeting) item;
        if (meeting != null) {
            // Runs only for a non-null item; a non-null item of another type already fails at the
            // cast above.
            new MeetingItem(rootView, item, getActivity()).bind();
        }
    }
}
