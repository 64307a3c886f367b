/*
 * Shows the details of the car picked for booking. onCreate reads a CarBookingData from the "car"
 * extra and takes the selected car and request parameters from it. bindCarDetails then fills the
 * details layout: logo and car image through an ImageLoader, prices, formatted pick-up and
 * drop-off times, and locations, and it attaches the continue listener. onCreate must create
 * imageLoader and dateFormatter before bindCarDetails, since that method uses both. The location
 * section differs by whether the pick-up and drop-off airports are equal.
 */
package com.welderel.carbooking;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;

import com.galletix.carbooking.CarAvailability;
import com.galletix.carbooking.CarAvailabilityRequestParams;
import com.galletix.carbooking.CarBookingData;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.imageloader.ImageLoader;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

public class CarBookingDetailsActivity extends RootActivity {
    CarBookingData bookingData;
    private static final String TAG = CarBookingDetailsActivity.class.getSimpleName();
    private ImageLoader imageLoader;
    private DateFormatter dateFormatter;
    private CarAvailability car;
    private CarAvailabilityRequestParams requestParams;


    /**
     * Wraps the label in bold and adds a colon. For example, label "Pick up" and value "10:00"
     * give "<b>Pick up:</b> 10:00" before HTML parsing.
     */
    private Spanned toColonLabelHtml(String label, String value) {
        return Html.fromHtml("<b>" + label + ":</b> " + value);
    }

    // "UNL" marks unlimited mileage; any other value is shown as the limit
    private String mileageSuffix(Context context, CarAvailability car) {
        // An empty mileage string gives an empty suffix, and "UNL" in any case gives the unlimited
        // text. Any other value, for example "200", gives ", " plus the limited text plus "(200)".
        return ServerUrlValidator.isNotEmpty(car.getMileageString())
                ? ("UNL".equalsIgnoreCase(car.getMileageString())
                ? ", " + getString(R.string.milage_unlimited)
                : ", " + getString(R.string.milage_limited) + "(" + car.getMileageString() + ")")
                : "";
    }

    private String appendColon(String message) {
        return message + ":";
    }

    /**
     * The prefix comes first, then the price with two decimals: ("$", 12.5f) gives "$12.50".
     * String.format uses the default locale, so the decimal separator can differ between devices.
     */
    private String formatPrice(String priceType, float price) {
        return String.format("%s%.2f", priceType, price);
    }

    private void bindCarDetails(CarAvailability car, CarAvailabilityRequestParams requestParams) {
        setTitle(car.getDisplayCarType());

        loadImageInto(imageLoader, R.id.vendor_logo, car.getCompanyBrandImageUrl());

        setTextIfPresent(R.id.car_similar, car.getSimilarCar());
        setTextIfPresent(R.id.car_info_details, this.car.getCarInfoStringTranslated() + mileageSuffix(this, this.car));
        loadImageInto(imageLoader, R.id.car_image, car.getCarImageUrl());

		// The rate title is replaced only when the description is not blank, and then a colon is
		// appended.
		if (StringUtils.isNotBlank(car.getDisplayRateTypeDescription())) {
			setTextIfPresent(R.id.detailed_price_title,
					appendColon(car.getDisplayRateTypeDescription()));
		}
        // One currency prefix, taken from the context, is used for all three prices below.
        String price = ServerUrlValidator.getCurrencyPrefix(getBaseContext());
        // Each payment block becomes visible only for a positive amount.
        if (this.car.getPayableNowPrice() > 0.0) {
            findViewById(R.id.payable_now_block_id).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.payable_now_value, formatPrice(price, this.car.getPayableNowPrice()));
        }
        if (this.car.getPayableOnArrival() > 0.0) {
            findViewById(R.id.payable_on_arrival_block_id).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.payable_on_arrival_value, formatPrice(price, this.car.getPayableOnArrival()));
        }
        if (StringUtils.isNotBlank(car.getPaymentExplanationGenerated().toString())) {
            findViewById(R.id.car_price_explanation).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.car_price_explanation, car.getPaymentExplanationGenerated());
        }
		setTextIfPresent(R.id.total_price, formatPrice(price, car.getDisplayApproximateTotalPrice()));

        // Both times use the dateFormatter set in onCreate, which picks 24-hour or 12-hour display
        // from the device setting.
        setTextIfPresent(R.id.pickup, toColonLabelHtml(getString(R.string.widget_text_pick_up), dateFormatter.format(requestParams.getPickUpDate().getTime())));
        setTextIfPresent(R.id.dropoff, toColonLabelHtml(getString(R.string.widget_text_drop_off), dateFormatter.format(requestParams.getDropOffDate().getTime())));

        setTextIfPresent(R.id.duration, toLabelHtml(getString(R.string.text_duration), car.getDurationTranslated()));
        // When the airports differ, pick-up and drop-off get separate lines; the pick-up line adds
        // the car's location string on a second line.
        if (!requestParams.getPickUpAirport().equals(requestParams.getDropOffAirport())) {
            setTextIfPresent(R.id.pickup_location,
                    Html.fromHtml("<b>" + getString(R.string.pickup_location_title) + "</b> "
                            + requestParams.getPickUpAirport() + "<br>" + ServerUrlValidator.toDisplayString(this.car.getLocationString())));

            setTextIfPresent(R.id.dropoff_location, toLabelHtml(getString(R.string.drop_off_location_title), String.valueOf(requestParams.getDropOffAirport())));
        } else {
            // When the airports are the same, the drop-off box is hidden, with a null check in
            // case the layout has no such view. One combined label then covers both on the pick-up
            // line.
            View notDropOffBox = findViewById(R.id.car_details_drop_off_box);
            if (notDropOffBox != null) {
                notDropOffBox.setVisibility(View.GONE);
            }

            setTextIfPresent(R.id.pickup_location, Html.fromHtml("<b>" + getString(R.string.widget_text_pick_up) + "\\"
                    + getString(R.string.drop_off_location_title) + "</b> "
                    + requestParams.getPickUpAirport()
                    + "<br>" + ServerUrlValidator.toDisplayString(this.car.getLocationString())));
        }

        setTextIfPresent(R.id.people, toLabelHtml(getString(R.string.text_people), car.getPassengersDescription()));

        setTextIfPresent(R.id.luggage, toLabelHtml(getString(R.string.text_luggage), car.getBagsCapacityDescription()));

        // The listener receives this activity.
        findViewById(R.id.btn_continue).setOnClickListener(new DetailsContinueClickListener(this));
    }

    /**
     * Like toColonLabelHtml, but adds no colon after the label.
     */
    private Spanned toLabelHtml(String label, String value) {
        return Html.fromHtml("<b>" + label + "</b> " + value);
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null || getIntent().getExtras() == null)
            return;


        // Without the "car" extra, the activity finishes before any layout is set.
        if (!getIntent().getExtras().containsKey("car")) {
            finish();
            return;
        }

        setContentView(R.layout.car_booking_details);

        if (getIntent() != null) {
            // Here the "car" extra holds a whole CarBookingData, and the selected car is read from
            // it, not passed on its own.
            bookingData = (CarBookingData) getIntent().getSerializableExtra("car");
            car = bookingData.getSelectedCar();
            requestParams = bookingData.getRequestParams();

            // The loader must exist before bindCarDetails, which loads the vendor logo and the car
            // image through it.
            imageLoader = new ImageLoader(this, this.getHandler(), false, 3);
            dateFormatter = DateUtils2.createFormatter(this, DateFormat.is24HourFormat(getBaseContext()) ? DateFormatPattern.monthDayTime24 : DateFormatPattern.monthDayTime12);
            bindCarDetails(car, requestParams);

            // The car's string form goes to the debug log after binding.
            DebugLog.logDebug(TAG, car.toString());
        }

        // The toolbar must be the support action bar before setupActionBar runs, because it
        // calls getSupportActionBar.
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like back; the result of the superclass is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
