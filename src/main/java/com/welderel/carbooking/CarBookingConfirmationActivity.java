/*
 * Shows a finished car reservation. onCreate reads the reservation result, booking data and chosen
 * car from the launching intent, then fills the confirmation layout with the confirmation number,
 * dates, locations and prices, and wires both buttons to one click listener. The layout and
 * toolbar must be set before showConfirmationDetails, because it looks up views by id. Back, the
 * up arrow and openCarSearch all start CarSearchActivity with CLEAR_TOP and a FINISH_SELF extra.
 * openCarSearch also requests a sync check and sets OPEN_TRIP_SCREEN_ON_START.
 */
package com.welderel.carbooking;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;

import com.galletix.carbooking.CarAvailability;
import com.galletix.carbooking.CarBookingData;
import com.galletix.carbooking.CarReservationResult;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.StringUtils;

public class CarBookingConfirmationActivity extends RootActivity {

    private CarReservationResult reservationResult;
    private CarBookingData bookingData;
    private CarAvailability carAvailability;

    /**
     * Static, so it needs only a Context; it asks PollingService for a sync check before it starts
     * the search screen.
     */
    public static void openCarSearch(Context context){
        PollingService.requestCheckSync(context);
        Intent intent = new Intent(context, CarSearchActivity.class);
        // With CLEAR_TOP, an existing CarSearchActivity in the task is brought forward and the
        // activities above it, this one included, are removed, rather than a second search screen
        // being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both booleans travel to the search screen as intent extras.
        intent.putExtra("FINISH_SELF", true);
        intent.putExtra("OPEN_TRIP_SCREEN_ON_START", true);
        context.startActivity(intent);
    }
    
    private void setupToolbar() {
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.booking_confirmation_thank_you));

        ab.setIcon(R.drawable.car_book_header);

    }

    @Override
    public void onBackPressed() {
        // Back returns to the search screen instead of the previous activity; super.onBackPressed
        // then finishes this activity.
        Intent intent = new Intent(this, CarSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FINISH_SELF", true);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.car_confirmation);
        setupToolbar();

        if (getIntent() != null && getIntent().getExtras() != null) {
            Intent intent = getIntent();
            // All three extras are required. If any is missing, the activity finishes before
            // showConfirmationDetails can dereference a null field.
            if (!intent.getExtras().containsKey("car_data") || !intent.getExtras().containsKey("car") || !intent.getExtras().containsKey("car_res")) {
                finish();
                return;
            }

            reservationResult = (CarReservationResult) intent.getSerializableExtra("car_res");
            bookingData = (CarBookingData) intent.getSerializableExtra("car_data");
            carAvailability = (CarAvailability) intent.getSerializableExtra("car");
            showConfirmationDetails();
        }
    }

    private void showConfirmationDetails() {
        setTextIfPresent(R.id.confirmation_no, reservationResult.getConfirmationNumber());
        // The device's 24-hour setting selects the pattern, and the same formatter is used for
        // both pick-up and drop-off dates.
        DateFormatter dateFormatter = DateUtils2.createFormatter(this, DateFormat.is24HourFormat(getBaseContext()) ? DateFormatPattern.monthDayTime24 : DateFormatPattern.monthDayTime12);
        setTextIfPresent(R.id.pickup_date, dateFormatter.format(bookingData.getRequestParams().getPickUpDate().getTime()));
        setTextIfPresent(R.id.pickup_location, bookingData.getRequestParams().getPickUpAirport().toString());
        setTextIfPresent(R.id.dropoff_date, dateFormatter.format(bookingData.getRequestParams().getDropOffDate().getTime()));
        setTextIfPresent(R.id.dropoff_location, bookingData.getRequestParams().getDropOffAirport().toString());
        setTextIfPresent(R.id.car_type, carAvailability.getSimilarCar());
        Resources resources = getResources();

        // Each payment block is made visible only for a positive amount; a zero amount leaves the
        // block as the layout declares it. The currency resource takes the amount as its first
        // argument and the currency code as its second.
        if (carAvailability.getPayableNowPrice() > 0.0) {
            findViewById(R.id.payable_now_block_id).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.payable_now_value, resources.getString(R.string.car_booking_confirmation_general_currency_format_1f_2s, carAvailability.getPayableNowPrice(), reservationResult.getDisplayCurrencyCode()));
        }
        if (carAvailability.getPayableOnArrival() > 0.0) {
            findViewById(R.id.payable_on_arrival_block_id).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.payable_on_arrival_value, resources.getString(R.string.car_booking_confirmation_general_currency_format_1f_2s, carAvailability.getPayableOnArrival(), reservationResult.getDisplayCurrencyCode()));
        }
        // The explanation view is shown only when the text form of the generated explanation is
        // not blank.
        if(StringUtils.isNotBlank(carAvailability.getPaymentExplanationGenerated().toString())){
            findViewById(R.id.car_price_explanation).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.car_price_explanation, carAvailability.getPaymentExplanationGenerated());
        }
        // The estimated total uses the reservation's approximate price, not the car
        // availability's, with the same currency code.
        setTextIfPresent(R.id.estimated_rental_price, resources.getString(R.string.car_booking_confirmation_general_currency_format_1f_2s, reservationResult.getDisplayApproximateTotalPrice(), reservationResult.getDisplayCurrencyCode()));
        // A single listener instance serves both buttons.
        ConfirmationClickListener confirmationListener = new ConfirmationClickListener(this);
        findViewById(R.id.btn_go1).setOnClickListener(confirmationListener);
        findViewById(R.id.btn_go2).setOnClickListener(confirmationListener);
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
