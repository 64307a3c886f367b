/*
 * Opens the full-screen image gallery from the hotel details pager when clicked. It reads the URL
 * list from the pager's adapter, the page now shown and, when available, the hotel name, and
 * passes them to HotelImagesActivity as extras.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.view.View;

import com.galletix.booking.HotelAvailability;
import android.support.v4.view.PagerAdapter;

import java.io.Serializable;
import java.util.List;

class OpenImagesClickListener implements View.OnClickListener {

    final HotelDetailsActivity activity;

    OpenImagesClickListener(HotelDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PagerAdapter adapter = activity.viewPager.getAdapter();
        // With no adapter, another adapter type or an empty list, the click does nothing.
        if (adapter instanceof DetailsImagesPagerAdapter) {
            List<String> imageUrls = ((DetailsImagesPagerAdapter) adapter).getImageUrls();
            if (null != imageUrls && !imageUrls.isEmpty()) {
                Intent intent = new Intent(activity, HotelImagesActivity.class);
                // The cast throws ClassCastException if the list's runtime type does not implement
                // Serializable.
                intent.putExtra("INTENT_KEY_IMAGES_LIST", (Serializable) imageUrls);
                intent.putExtra("INTENT_OR_BUNDLE_KEY_SELECTED_ITEM", activity.viewPager.getCurrentItem());
                if (null != activity.hotelBookingData) {
                    HotelAvailability hotel = activity.hotelBookingData.getSelectedHotel();
                    String title = (null == hotel ? null : hotel.getHotelName());
                    // No title extra is added when the booking data, the selected hotel or its
                    // name is null.
                    if (null != title) {
                        intent.putExtra("INTENT_KEY_TITLE", title);
                    }
                }
                activity.startActivity(intent);
            }
        }
    }
}
