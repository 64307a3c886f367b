/*
 * Item view for transportation entries: newInstance stores the item through setItem. bindViews
 * then binds the shared off-channel group and lets a TrainItem fill the item_view_train2 layout.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.R;
import com.welderel.ui.itembase.TrainItem;

public class ItemViewTransportationFragment extends ItemViewBaseFragment {
    public static ItemViewTransportationFragment newInstance(ItineraryItem2 item) {
        ItemViewTransportationFragment fragment = new ItemViewTransportationFragment();
        fragment.setItem(item);
        return fragment;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_view_train2;
    }

    @Override
    protected void bindViews(View fragmentRoot) {
        if (item != null) {
            // The cast expects a TrainType; any other item type set through newInstance throws
            // ClassCastException here.
            TrainType train = (TrainType) item;
            boolean isOffChannel = ItemViewUiUtils.isPreferredCarrierFlight(train);
            bindOffChannelGroup(train, fragmentRoot);
            TrainItem trainItem = new TrainItem(fragmentRoot, train, getActivity());
            trainItem.bind();
        }
    }
}
