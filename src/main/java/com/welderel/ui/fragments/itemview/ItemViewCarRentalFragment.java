/*
 * Shows a CarRental itinerary item: it reports edit permission to the parent ItemViewFragment and
 * delegates field binding to CarRentalItem.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.R;
import com.welderel.ui.itembase.CarRentalItem;

public class ItemViewCarRentalFragment extends ItemViewBaseFragment {

    public static ItemViewCarRentalFragment newInstance(ItineraryItem2 item) {
        ItemViewCarRentalFragment result = new ItemViewCarRentalFragment();
        result.setItem(item);
        return result;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_view_car_rental;
    }

    @Override
    protected void bindViews(View rootView) {
        // Casting null succeeds, so the null check after the cast still guards the binding; a
        // non-null item of another type throws ClassCastException.
        CarRental carRental = (CarRental) item;
        if (carRental != null) {
            boolean isEdit = getItemViewFragment().canEditItem(carRental);
            getItemViewFragment().onItemUpdated(rootView, isEdit, "CarRental");
            new CarRentalItem(rootView, carRental, getActivity()).bindViews();
        }
    }
}
