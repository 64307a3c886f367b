/*
 * Drives the car-rental booking form: it reads the selected car, search parameters and traveller
 * details from booking data passed in by intent, turns them into flat name/value request
 * parameters, and reports the replies. Two requests share one parameter builder.
 * requestReservationDetails sends the parameters without payment fields to the reservation-details
 * URL, while bindBookingProcessor adds card fields for the booking URL. showBookingSuccess tells
 * the two replies apart by their runtime type and opens either the confirmation screen or the
 * details screen. The remaining overrides configure the inherited form: section visibility, title
 * texts, price blocks, rule links, the extra flight-field check and the accepted cards.
 */
package com.welderel.carbooking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;

import com.galletix.booking.BookingRequest;
import com.galletix.booking.BookingResponse;
import com.galletix.carbooking.CarAvailability;
import com.galletix.carbooking.CarAvailabilityRequestParams;
import com.galletix.carbooking.CarBookingData;
import com.galletix.carbooking.CarBookingRentReference;
import com.galletix.carbooking.CarReservationDetailSubType;
import com.galletix.carbooking.CarReservationDetailsResponse;
import com.galletix.carbooking.CarReservationResult;
import com.galletix.carbooking.DetailsContainer;
import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.booking.BookingReservationActivity;
import com.welderel.booking.UserDetailsController;
import com.welderel.utils.StringUtils;
import com.welderel.utils.DebugLog;
import com.welderel.utils.NetworkUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarBookingReservationActivity extends BookingReservationActivity {
    /**
     * Tag used for the debug dumps of sent parameters below.
     */
    protected static final String TAG2 = CarBookingReservationActivity.class.getSimpleName();

    /**
     * Sends the details request only when the network check passes; otherwise nothing happens.
     * collectUserDetails runs first so that setRequestParams builds from current values. An
     * existing bookingProcessor is kept and only repointed to the details URL, and the activity
     * registers as its listener before start.
     */
    final void requestReservationDetails() {
        if (NetworkUtils.checkNetworkShortToast()) {
            collectUserDetails();
            submitting = true;
            showProgressDialog(null, getString(R.string.please_wait), (DialogInterface.OnCancelListener) null);
            if (bookingProcessor == null) {
                bookingProcessor = new BookingRequest(AppConstants.getInstance().getCarReservationDetailsUrl());
            } else {
                bookingProcessor.setUrl(AppConstants.getInstance().getCarReservationDetailsUrl());
            }
            setRequestParams(bookingProcessor);
            bookingProcessor.setListener(this);
            // When start returns false no reply will come, so the progress dialog is closed here.
            if (!bookingProcessor.start(this)) {
                dismissProgress();
            }
        }
    }

    /**
     * Wraps the list in a fresh response object so it can travel as the "reservation_details"
     * extra; putExtra with an object compiles only if that type is Serializable or Parcelable.
     */
    final void openReservationDetails(List<CarReservationDetailSubType> body) {
        CarReservationDetailsResponse carReservationDetailsResponse = new CarReservationDetailsResponse();
        carReservationDetailsResponse.setCarReservationDetailSubTypeList(body);
        Intent rental = new Intent(this, CarReservationDetailsActivity.class);
        rental.putExtra("reservation_details", carReservationDetailsResponse);
        startActivity(rental);
        trackScreen("showCarReservationDetails");

    }

    @Override
    protected int[] getCardIcons() {
        // Four icons, the first an overlay drawable; getCardNames also returns four entries, while
        // getSupportedCardCodes returns three.
        return new int[]{R.drawable.overlay1x1, R.drawable.card_amex, R.drawable.card_mastercard, R.drawable.card_visa};
    }

    /**
     * Builds the parameters shared by both requests. It first copies the airline code and flight
     * number from the form into the booking data and then reads them back, so the request and the
     * later confirmation intent carry what is on screen. The controller must be a CarBookingData
     * with non-null user details, request parameters, selected car and rent reference; a null
     * among them throws.
     */
    protected ArrayList<NameValuePair> buildRequestParams() {

        CarBookingData car = (CarBookingData) controller;
        DetailsContainer details = car.getUserDetails();

        CarAvailabilityRequestParams params = car.getRequestParams();
        CarAvailability carLite = car.getSelectedCar();

        car.setArrivalAirlineCode(getTextOf(R.id.car_reservation_airline_code));

        car.setArrivalAirlineNumber(getTextOf(R.id.car_reservation_flight_number));

        ArrayList<NameValuePair> map = new ArrayList<>();

        // The version value is fixed, not taken from any data.
        map.add(new BasicNameValuePair("version", "3.0"));
        map.add(new BasicNameValuePair("userData.firstName", details.getName()));
        map.add(new BasicNameValuePair("userData.lastName", details.getLastName()));
        map.add(new BasicNameValuePair("userData.email", details.getEmail()));
        // One email value fills both email keys, and one name pair fills both the user and the
        // reservation name keys.
        map.add(new BasicNameValuePair("userData.confirmedEmail", details.getEmail()));
        map.add(new BasicNameValuePair("userData.reservationFirstName", details.getName()));
        map.add(new BasicNameValuePair("userData.reservationLastName", details.getLastName()));
        map.add(new BasicNameValuePair("userData.address.city", details.getCity()));
        map.add(new BasicNameValuePair("userData.address.countryCode", details.getCountry()));
        map.add(new BasicNameValuePair("userData.address.stateProvince", details.getState()));
        map.add(new BasicNameValuePair("userData.address.streetAddress", details.getAddress()));
        map.add(new BasicNameValuePair("userData.address.postalCode", details.getZipCode()));

        // The single phone value fills the home, mobile and work keys.
        map.add(new BasicNameValuePair("userData.homePhone", details.getPhone()));
        map.add(new BasicNameValuePair("userData.mobilePhone", details.getPhone()));
        map.add(new BasicNameValuePair("userData.workPhone", details.getPhone()));
        // Fields the form does not collect are still sent, as empty strings, so these keys are
        // present in every request.
        map.add(new BasicNameValuePair("userData.fax", ""));
        map.add(new BasicNameValuePair("userData.company", ""));
        map.add(new BasicNameValuePair("discount.corpDiscountCode", ""));
        map.add(new BasicNameValuePair("discount.promoCouponCode", ""));
        map.add(new BasicNameValuePair("availabilityRequest.pickupCode", params.getPickUpAirport().getCode()));
        map.add(new BasicNameValuePair("availabilityRequest.dropoffCode", params.getDropOffAirport().getCode()));
        // Both dates pass through the inherited logger formatter, which also formats the card
        // start date in bindBookingProcessor.
        map.add(new BasicNameValuePair("availabilityRequest.pickUpDate", logger.format(params.getPickUpDate().getTime())));
        map.add(new BasicNameValuePair("availabilityRequest.dropOffDate", logger.format(params.getDropOffDate().getTime())));

        map.add(new BasicNameValuePair("specialInformation", ""));
        map.add(new BasicNameValuePair("arrivalAirline", car.getArrivalAirlineCode()));
        map.add(new BasicNameValuePair("arrivalFlightNumber", car.getArrivalAirlineNumber()));
        map.add(new BasicNameValuePair("frequentFlyerAirline", ""));
        map.add(new BasicNameValuePair("frequentFlyerNumber", ""));
        map.add(new BasicNameValuePair("specialEquipmentCodes", ""));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.displayCurrencyCode", carLite.getDisplayCurrencyCode()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.nativeApproximateTotalPrice", carLite.getNativeApproximateTotalPrice()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.nativeCurrencyCode", carLite.getNativeCurrencyCode()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.nativeRate", carLite.getNativeRate()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.rateType", carLite.getRateType()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.availabilityStatus", carLite.getAvailabilityStatus()));
        map.add(new BasicNameValuePair("carRentalAvailability.carInfoString", carLite.getCarInfoString()));
        map.add(new BasicNameValuePair("carRentalAvailability.companyCode", carLite.getComapanyCode()));
        map.add(new BasicNameValuePair("carRentalAvailability.companyName", carLite.getCompanyName()));
        map.add(new BasicNameValuePair("carRentalAvailability.supplierType", carLite.getSupplierType()));
        map.add(new BasicNameValuePair("carRentalAvailability.vehicleTypeCode", carLite.getVehicleTypeCode()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateCode", carLite.getRateCode()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.rateGuaranteed", carLite.getRateGuaranteed()));
        map.add(new BasicNameValuePair("carRentalAvailability.rateInfo.mileageString", carLite.getMileageString()));
        map.add(new BasicNameValuePair("carRentalAvailability.lineNumber", carLite.getLineNumber()));

        map.add(new BasicNameValuePair("carRentalAvailability.carType", carLite.getCarType()));
        map.add(new BasicNameValuePair("carRentalAvailability.carClass", carLite.getCarClass()));

        // Age and citizenship come from the same request parameters object as params above.
        map.add(new BasicNameValuePair("availabilityRequest.age", car.getRequestParams().getAge()));
        map.add(new BasicNameValuePair("availabilityRequest.citizenshipCode", car.getRequestParams().getCountryOfResidence()));


        // Extra pairs from the selected car's rent reference go last, with names and values as
        // received; a null list adds nothing. A pair whose name repeats an earlier key becomes a
        // second entry and does not replace the first.
        List<CarBookingRentReference.WmUrlParams> carBookingParams = car.getSelectedCar().getCarBookingRentReference().getParams();
        if (carBookingParams != null) {
            for (CarBookingRentReference.WmUrlParams param : carBookingParams) {
                map.add(new BasicNameValuePair(param.name, param.value));
            }
        }

        return map;
    }

    /**
     * Builds the full booking request: the shared parameters, then payment fields, then the
     * agreement and remember-card flags.
     */
    @Override
    protected void bindBookingProcessor(BookingRequest bookingProcessor) {

        CarBookingData car = (CarBookingData) controller;
        DetailsContainer details = car.getUserDetails();

        ArrayList<NameValuePair> map = buildRequestParams();

        CreditCardInfo selectedCreditCard;
        // Because of short-circuit evaluation, selectedCreditCard is assigned only when new-card
        // mode is off, and the else branch runs only when that saved card is non-null. Example:
        // new-card mode off and a saved card selected sends just its id and the security code;
        // new-card mode on, or no saved card, sends the typed card fields.
        if (isNewCardMode() || (selectedCreditCard = details.getSelectedCreditCard()) == null) {
            map.add(new BasicNameValuePair("creditCard.creditCardType", details.getCreditCardType()));
            map.add(new BasicNameValuePair("creditCard.creditCardFullNumber", details.getCreditCardNumber()));
            map.add(new BasicNameValuePair("creditCard.creditCardIdentifier", details.getSecurityCode()));
            // The card start date is the current moment, formatted like the rental dates.
            map.add(new BasicNameValuePair("creditCard.creditCardStartDate", logger.format(Calendar.getInstance().getTime())));
            map.add(new BasicNameValuePair("creditCard.creditCardExpirationMonth", details.getExpirationMonthStr()));
            map.add(new BasicNameValuePair("creditCard.creditCardExpirationYear", details.getExpirationYearStr()));
            map.add(new BasicNameValuePair("creditCard.creditCardHolderFirstName", details.getName()));
            map.add(new BasicNameValuePair("creditCard.creditCardHolderLastName", details.getLastName()));
            map.add(new BasicNameValuePair("creditCard.creditCardHolderEmail", details.getEmail()));
            // Both branches send the security code under this key.
            map.add(new BasicNameValuePair("selectedCreditCardSecurityCode", details.getSecurityCode()));
        } else {
            map.add(new BasicNameValuePair("selectedCreditCardId", selectedCreditCard.getId()));
            map.add(new BasicNameValuePair("selectedCreditCardSecurityCode", details.getSecurityCode()));
        }
        // Booleans travel as the strings "true" or "false".
        map.add(new BasicNameValuePair("PolicyAgreement", car.isAgreementCheck() ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));
        map.add(new BasicNameValuePair("rememberCardDetails", details.isSaveCreditCard() ? Boolean.TRUE.toString() : Boolean.FALSE.toString()));


        // Masking goes by key name only. For example, creditCard.creditCardFullNumber and
        // selectedCreditCardSecurityCode print as "=***", while selectedCreditCardId and all other
        // keys print in full.
        if (DebugLog.isDebugEnabled()) {
            StringBuffer debug = new StringBuffer("sent params:\n");
            for (NameValuePair param : map) {
                // card data must not reach the log
                if (param.getName().startsWith("creditCard.") || param.getName().endsWith("SecurityCode")) {
                    debug.append(param.getName()).append("=***");
                } else {
                    debug.append(param.toString());
                }
                debug.append('\n');
            }
            DebugLog.logDebug(TAG2, debug.toString());
        }

        bookingProcessor.setHeaders(map);
    }

    /**
     * Dispatches on the reply's runtime type, and any other type is ignored. Both branches show
     * only the first entry of a non-empty error list, with a null entry turned into an empty
     * string.
     */
    @Override
    protected void showBookingSuccess(BookingResponse result) {

        if (result instanceof CarReservationResult) {
            CarReservationResult carReservationResult = (CarReservationResult) result;
            if (carReservationResult.getErrors() != null && !carReservationResult.getErrors().isEmpty()) {
                super.showMessage(ServerUrlValidator.nullToEmpty(carReservationResult.getErrors().get(0)), true);
            } else {

                CarBookingData car = (CarBookingData) controller;
                CarAvailability carLite = car.getSelectedCar();
                Intent rental = new Intent(this, CarBookingConfirmationActivity.class);
                // The confirmation screen receives the booking data, the selected car and the
                // reservation result as three separate extras.
                rental.putExtra("car_data", car);
                rental.putExtra("car", carLite);
                rental.putExtra("car_res", carReservationResult);
                startActivity(rental);
                trackScreen("CarBookingConfirmation");
            }
        }  else if(result instanceof CarReservationDetailsResponse){
            // Only this branch dismisses the progress dialog here.
            dismissProgress();
            CarReservationDetailsResponse carReservationDetailsResponse = (CarReservationDetailsResponse) result;

            if (carReservationDetailsResponse.getErrors() != null && !carReservationDetailsResponse.getErrors().isEmpty()) {
                super.showMessage(ServerUrlValidator.nullToEmpty(carReservationDetailsResponse.getErrors().get(0)), true);
            } else if(carReservationDetailsResponse.getCarReservationDetailSubTypeList() != null && carReservationDetailsResponse.getCarReservationDetailSubTypeList().size() != 0){
                CarBookingData car = (CarBookingData) controller;
                CarAvailability carLite = car.getSelectedCar();
                carLite.setCarReservationDetails(carReservationDetailsResponse.getCarReservationDetailSubTypeList());
                openReservationDetails(carReservationDetailsResponse.getCarReservationDetailSubTypeList());
            } else {
                super.showMessage(getResources().getString(R.string.hotel_details_failed_to_get_results), true);
            }
        }
    }

    /*** Attaches the booking parameters, without payment data, to the request.
     * @param request
     */
    protected void setRequestParams(BookingRequest request) {

        // Called from requestReservationDetails. It uses the same shared parameters as
        // bindBookingProcessor, but with no payment or agreement fields added.
        ArrayList<NameValuePair> map = buildRequestParams();

        // buildRequestParams adds no creditCard fields, so the values are logged without
        // masking. Server-supplied extra parameters are logged as they are.
        if (DebugLog.isDebugEnabled()) {
            StringBuffer debug = new StringBuffer("sent params:\n");
            for (NameValuePair param : map) {
                debug.append(param.toString());
                debug.append('\n');
            }
            DebugLog.logDebug(TAG2, debug.toString());
        }


        request.setHeaders(map);

    }

    @Override
    protected void showBookingError(Throwable error) {
        // A socket timeout gets its own dialog with an OK button handled by
        // ReservationDialogClickListener. Any other error shows its message, and a null message
        // becomes an empty string.
        if (error instanceof SocketTimeoutException) {
            new AlertDialog.Builder(this).setMessage(ServerUrlValidator.nullToEmpty(getString(R.string.car_rental_reservation_details_where_sent))).setPositiveButton(getString(R.string.dialog_button_ok), new ReservationDialogClickListener(this)).show();
        } else {
            super.showMessage(ServerUrlValidator.nullToEmpty(error.getMessage()), true);
        }
    }

    @Override
    protected String getBookingUrl() {
        // URL for the booking request; the details request uses getCarReservationDetailsUrl
        // instead.
        return AppConstants.getInstance().getCarBookingUrl();
    }

    /*** Returns controller that holds object representing booking
     * @return
     */
    @Override
    protected UserDetailsController loadController() {
        // The "car" extra must hold a CarBookingData, because another serializable type throws
        // ClassCastException here; a missing extra yields null.
        return getIntent() != null ? (CarBookingData) getIntent().getSerializableExtra("car") : null;
    }


    @Override
    protected String getTitleText() {

        return getString(R.string.car_reservation_title);
    }

    /*** Describes the booking: company, airports and rental period.
     * @return
     */
    @Override
    protected String getSubtitleText() {
        // Format is "company, airports, pickup-dropoff". The airports are compared with equals.
        // With the same airport PPP at both ends the subtitle reads "Company, PPP,
        // <pickup>-<dropoff>", and with PPP and DDD it reads "Company, PPP-DDD,
        // <pickup>-<dropoff>".
        CarAvailability carLite = ((CarBookingData) controller).getSelectedCar();
        CarAvailabilityRequestParams carAvailabilityRequestParams = ((CarBookingData) controller).getRequestParams();


        DateFormatter formatter;
        // The device's 24-hour setting chooses between the two locale-style patterns used for both
        // dates.
        if (DateFormat.is24HourFormat(getBaseContext()))
            formatter = DateUtils2.createLocaleStyleFormatter(this, DateFormatPattern.dayMonthDd24h);
        else
            formatter = DateUtils2.createLocaleStyleFormatter(this, DateFormatPattern.dayMonthDayTime12);

        String str;
        if (carAvailabilityRequestParams.getPickUpAirport().equals(carAvailabilityRequestParams.getDropOffAirport()))
            str = carAvailabilityRequestParams.getPickUpAirport().getCode();
        else
            str = String.format("%s-%s", carAvailabilityRequestParams.getPickUpAirport().getCode(), carAvailabilityRequestParams.getDropOffAirport().getCode());
        return String.format("%1$s, %2$s, %3$s-%4$s", carLite.getDisplayCompanyName(), str, formatter.format(carAvailabilityRequestParams.getPickUpDate().getTime()), formatter.format(carAvailabilityRequestParams.getDropOffDate().getTime()));
    }

    @Override
    protected CharSequence getProgressMessage() {
        return getString(R.string.car_booking_reservation_in_progress_message);
    }


    @Override
    protected boolean isSummaryVisible() {
        return false;
    }

    @Override
    protected boolean isPrefsVisible() {
        return false;
    }

    @Override
    protected boolean isAdditionalInfoVisible() {
        return true;
    }

    @Override
    protected boolean isCardSecurityVisible() {
        return true;
    }

    @Override
    protected boolean isCardNoteVisible() {
        return true;
    }

    @Override
    protected boolean isSecurityCodeRequired() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        String symbol = ServerUrlValidator.getUserCurrencySymbol(getBaseContext());
        CarAvailability carLite = ((CarBookingData) controller).getSelectedCar();
        // Amounts print with two decimals after the user's currency symbol: symbol "$" and 123.456
        // give "$123.46". String.format uses the default locale, so the decimal separator can be a
        // comma.
        setTextIfPresent(R.id.txt_total, String.format("%s%.2f", symbol, carLite.getDisplayApproximateTotalPrice()));

        // The payable-now and payable-on-arrival blocks are made visible only for amounts above
        // zero. Zero or negative leaves them as the layout set them.
        if (carLite.getPayableNowPrice() > 0) {
            findViewById(R.id.payable_now_block_id).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.payable_now_value, String.format("%1$s%2$.2f", symbol, carLite.getPayableNowPrice()));
        }

        if (carLite.getPayableOnArrival() > 0) {
            findViewById(R.id.payable_on_arrival_block_id).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.payable_on_arrival_value, String.format("%1$s%2$.2f", symbol, carLite.getPayableOnArrival()));
        }

        // The inherited card-image row is hidden on this screen.
        findViewById(R.id.hotel_booking_cards_images_row).setVisibility(View.GONE);
        // The explanation view is shown only when the generated text is non-empty.
        // getPaymentExplanationGenerated must not return null, because toString is called on it.
        if (StringUtils.isNotEmpty(carLite.getPaymentExplanationGenerated().toString())) {
            findViewById(R.id.car_price_explanation).setVisibility(View.VISIBLE);
            setTextIfPresent(R.id.car_price_explanation, carLite.getPaymentExplanationGenerated());
        }

        setTextIfPresent(R.id.card_note, getString(R.string.car_booking_card_note));
        setTextIfPresent(R.id.btn_finalize, getString(R.string.confirm_booking));
    }

    @Override
    protected void onViewsReady() {
        // Shows the rules section with two underlined links built through Html.fromHtml. Each link
        // gets a listener that receives this activity, and the add-rules row is hidden.
        findViewById(R.id.car_rules_restrictions_text).setVisibility(View.VISIBLE);
        findViewById(R.id.car_rules_and_rest_row).setVisibility(View.VISIBLE);

        setTextIfPresent(R.id.car_rules_restrictions_text_view, getString(R.string.car_booking_acceptance));
        findViewById(R.id.add_rules_restrictions).setVisibility(View.GONE);
        setTextIfPresent(R.id.car_rules_restrictions_first_link, Html.fromHtml(String.format("<u>%s</u>", getString(R.string.rental_conditions))));
        findViewById(R.id.car_rules_restrictions_first_link).setOnClickListener(new ReservationClickListener(this));

        setTextIfPresent(R.id.car_rules_restrictions_second_link, Html.fromHtml(String.format("<u>%s</u>", getString(R.string.booking_engine_terms_and_conditions))));
        findViewById(R.id.car_rules_restrictions_second_link).setOnClickListener(new TermsClickListener(this));

    }

    /**
     * The flight fields are checked only after the inherited validation returns null. The airline
     * code and flight number must be both filled or both empty. Code "XY" with an empty number
     * gives the airline-number error, and both empty passes with null.
     */
    @Override
    protected String validateDetails() {
        String error = super.validateDetails();

        if (error == null) {

            String airlineCode = getTextOf(R.id.car_reservation_airline_code);
            String airlineNumber = getTextOf(R.id.car_reservation_flight_number);

            if (StringUtils.isEmpty(airlineCode) && StringUtils.isNotEmpty(airlineNumber)) {
                error = (String) getText(R.string.please_enter_valid_airline_code_error);
            } else if (StringUtils.isEmpty(airlineNumber) && StringUtils.isNotEmpty(airlineCode)) {
                error = (String) getText(R.string.please_enter_valid_airline_number);
            }


        }
        return error;
    }

    @Override
    protected String[] getSupportedCardCodes() {
        // Three codes, one fewer than the four icons and names.
        return new String[]{"AX", "CA", "VI"};
    }

    /*** Returns the subset of card names used for car bookings.
     * @return
     */
    @Override
    protected String[] getCardNames() {
        // Picks entries 0, 1, 5 and 6 of the inherited array, so that array must hold at least
        // seven entries or this throws ArrayIndexOutOfBoundsException.
        String[] cardNames = super.getCardNames();
        return new String[]{cardNames[0], cardNames[1], cardNames[5], cardNames[6]};
    }


}
