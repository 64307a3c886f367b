/*
 * Opens the filters screen from the hotel results. It resets the provider's filters, then packs
 * location codes, two display titles, brands, landmarks and the current filter options into an
 * IntentData. FiltersActivity is then started for a result.
 */
package com.welderel.hotelbooking;

import android.content.Intent;
import android.view.View;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.R;

class OpenFiltersClickListener implements View.OnClickListener {

    final HotelResultsActivity activity;

    OpenFiltersClickListener(HotelResultsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The reset happens before getFilterOptions is read below, so the filters screen gets the
        // options as they stand after the reset.
        activity.searchProvider.resetFilters();
        FiltersActivity.IntentData data = new FiltersActivity.IntentData();
        data.country = activity.bookingData.getCountryCode();
        data.state = activity.bookingData.getStateCode();
        data.city = activity.bookingData.getCity();

        // Both dates are written as month and day in the device locale's style; the second title
        // pairs the check-in and check-out dates of the request parameters.
        final DateFormatter dateFormatter = DateUtils2.createLocaleStyleFormatter(activity, DateFormatPattern.monthDay);
        data.title1 = activity.getString(R.string.hotel_results_format_hotels_in_1s_city, activity.requestParams.getCity());
        data.title2 = activity.getString(R.string.hotel_results_format_1s_checkin_date_to_2s_checkout_date,
                dateFormatter.format(activity.requestParams.getCheckIn().getTime()),
                dateFormatter.format(activity.requestParams.getCheckOut().getTime()));
        data.brands = activity.searchProvider.getBrands();
        data.landmarks = activity.landmarks;
        data.filterOptions = activity.searchProvider.getFilterOptions();

        Intent intent = new Intent(activity, FiltersActivity.class);
        intent.putExtra("data", data);
        // The answer returns to the results activity's onActivityResult under request code 10.
        activity.startActivityForResult(intent, 10);
    }
}
