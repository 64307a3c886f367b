/*
 * Runs a car availability search for the request parameters passed in the launching intent and
 * shows the results as a filtered, sorted list. onCreate fills the action bar title and subtitle
 * from the route and dates, shows a progress dialog, and builds a query URL that is started
 * through a BookingRequest with this activity as listener. onResult stores the response, copies
 * partner details into bookingData, and posts a runnable to the handler; onError posts an error
 * runnable instead. updateResults rebuilds the list whenever the company filter changes, using
 * companyFilter and sortOrder as state shared with the click listeners.
 */
package com.welderel.carbooking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galletix.booking.BookingCallback;
import com.galletix.booking.BookingRequest;
import com.galletix.booking.BookingResponse;
import com.galletix.carbooking.CarAvailability;
import com.galletix.carbooking.CarAvailabilityRequestParams;
import com.galletix.carbooking.CarAvailabilityResponse;
import com.galletix.carbooking.CarBookingData;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.UrlEncoder;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.imageloader.ImageLoader;
import com.welderel.ui.activities.RootActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CarResultsActivity extends RootActivity implements BookingCallback {

    final static String CLASS_NAME = CarResultsActivity.class.getName();

    /**
     * US-locale ISO date-time formatter, used for the pickUpDate and dropOffDate query values in
     * fetchAvailability.
     */
    public final DateFormatter dateFormatter = DateUtils2.newUsFormatter(DatePattern.ISO_DATE_TIME);
    CarBookingData bookingData;
    ListView listView;

    /**
     * Created on the first fetch and reused for later fetches by changing its URL. onDestroy
     * cancels it.
     */
    BookingRequest bookingRequest = null;
    /**
     * Stays null until onResult, and updateResults does nothing while it is null.
     */
    CarAvailabilityResponse searchResult = null;

    /**
     * Used as a set of company names, with each name stored as both key and value. It starts
     * empty, and an empty filter matches no cars.
     */
    HashMap<String, String> companyFilter = new HashMap<String, String>();
    // 2 sorts by price, anything else by car type
    int sortOrder = 2;

    /**
     * Flags run parallel to companyNames: entry i says whether companyNames[i] passes the filter.
     */
    boolean[] selectedCompanies;
    String[] companyNames;

    private ImageLoader imageLoader;

    private TextView titleView;
    private TextView subtitleView;


	/**
	 * Orders two cars by approximate total price and returns only -1, 0 or 1. For example, 120.5
	 * against 99.0 gives a difference of 21.5, so the result is 1. Equal prices, or a NaN
	 * difference, give 0.
	 */
	final int compareByPrice(CarAvailability c1, CarAvailability c2) {
        int r = 0;
        float subtract = c1.getDisplayApproximateTotalPrice()-c2.getDisplayApproximateTotalPrice();
        if (subtract > 0)
            r = 1;
        else if (subtract < 0)
            r = -1;
        return r;
    }

    private void setupCustomActionBar() {
        // getSupportActionBar is non-null only because onCreate installs the toolbar before this
        // runs.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        setTitle("");
        LayoutInflater li = getLayoutInflater();

        ViewGroup customView = (ViewGroup) li.inflate(R.layout.actionbar_drilldown_custom_view, null);
        TextView tvTitle = (TextView) customView.findViewById(R.id.actionbar_custom_title);
        // Kept so that onCreate can fill in the route title and the date range after the custom
        // view is attached.
        titleView = tvTitle;

        TextView tvSubTitle = (TextView) customView.findViewById(R.id.actionbar_custom_subtitle);
        subtitleView = tvSubTitle;

        // A click anywhere on the custom title area goes to a BackClickListener bound to this
        // activity.
        customView.setOnClickListener(new BackClickListener(this));
        ab.setCustomView(customView);
        // Passing one flag to setDisplayOptions replaces the whole option set, so only the custom
        // view stays enabled and the earlier title and up settings are overridden.
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Reverses setupCustomActionBar: it hides and detaches the custom view and turns the plain
     * title and the up arrow back on.
     */
    private void restoreActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(false);

        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setCustomView(null);
    }

    private void bindSortButtons() {
        // The three buttons must exist in car_results_view, otherwise setOnClickListener is called
        // on null.
        View priceView = findViewById(R.id.car_sort_price);
        priceView.setOnClickListener(new SortByPriceClickListener(this));
        View carTypeView = findViewById(R.id.car_sort_car_type);
        carTypeView.setOnClickListener(new SortByTypeClickListener(this));
        View companyFilterView = findViewById(R.id.car_company_filter);
        companyFilterView.setOnClickListener(new CompanyFilterClickListener(this));
    }

    /**
     * A car is kept only if its display company name is a key in companyFilter. The kept cars are
     * then sorted, and a fresh adapter replaces the list's current one.
     */
    final void updateResults() {
        if (searchResult != null) {
            List<CarAvailability> allResults = searchResult.getCarAvailabilities();
            List<CarAvailability> filteredResults = new ArrayList<CarAvailability>();
            for (CarAvailability car : allResults) {
                if (companyFilter.containsKey(car.getDisplayCompanyName())) {
                    filteredResults.add(car);
                }
            }

            // Any value other than 2 falls through to the car type comparator.
            if (sortOrder == 2) {
                Collections.sort(filteredResults, new ResultsComparator(this));
            } else {
                Collections.sort(filteredResults, new CarTypeComparator(this));
            }
            
            // A new adapter is built on every refresh instead of changing the old list in place.
            CarAvailabilityAdapter listAdapter = new CarAvailabilityAdapter(this, filteredResults, imageLoader);
            listView.setAdapter(listAdapter);
        }
    }

    private void setupItemClicks() {
        listView.setOnItemClickListener(new ResultsItemClickListener(this));
    }

    @Override
    public void onResult(BookingResponse response) {
        // The cast assumes that every response arriving here is a car availability response.
        this.searchResult = (CarAvailabilityResponse)response;
        bookingData.setPartnerName(searchResult.getPartnerName());
        bookingData.setPartnerDisplayName(searchResult.getPartnerDisplayName());
        bookingData.setFaqLink(searchResult.getFaqLink());
        bookingData.setPartnerPhoneNumber(searchResult.getPartnerPhoneNumber());
        bookingData.setReservationRules(searchResult.getReservationRules());

        // The list and any views are updated from the posted runnable, not directly inside this
        // callback.
        getHandler().post(new ResultsLoadRunnable(this));
    }

    public void fetchAvailability(CarAvailabilityRequestParams params) {

        // The base URL is expected to end so that "version=" can follow it directly as the first
        // query parameter.
        String base = AppConstants.getInstance().getBookingBaseUrl();
        StringBuffer buffer = new StringBuffer();
        // Airport, company, class, type, equipment and currency codes are URL-encoded. Age and
        // citizenship code are appended as they are. Dates use the ISO formatter, and currency
        // comes from the user's booking currency setting.
        buffer.append(base).append("version=").append("3.0").append("&pickupCode=")
                .append(UrlEncoder.encode(params.getPickUpAirport().getCode())).append("&dropoffCode=")
                .append(UrlEncoder.encode(params.getDropOffAirport().getCode())).append("&pickUpDate=")
                .append(dateFormatter.format(params.getPickUpDate().getTime())).append("&dropOffDate=")
                .append(dateFormatter.format(params.getDropOffDate().getTime())).append("&companyCode=")
                .append(UrlEncoder.encode(params.getCompanyCode())).append("&classCode=")
                .append(UrlEncoder.encode(params.getClassCode())).append("&typeCode=")
                .append(UrlEncoder.encode(params.getTypeCode())).append("&specialEquipmentCodes=")
                .append(UrlEncoder.encode(params.getSpecialEquipmentCodes())).append("&currencyCode=")
                .append(UrlEncoder.encode(SettingsManager.getInstance(getBaseContext()).getBookingCurrency())).append("&age=")
                .append(params.getAge()).append("&citizenshipCode=")
                .append(params.getCountryOfResidence());

        String url = buffer.toString();
        if (bookingRequest == null) {
            bookingRequest = new BookingRequest(url);
        } else {
            bookingRequest.setUrl(url);
        }
        // Setting the listener on every call makes sure both new and reused requests report back
        // to onResult or onError.
        bookingRequest.setListener(this);

        bookingRequest.start(this);

    }

    @Override
    public void onError(Throwable t) {
        // The error is not inspected. Every failure posts the same runnable.
        getHandler().post(new ResultsErrorRunnable(this));
    }

    /**
     * The new selection replaces the old filter entirely, so companies that are unchecked drop
     * out. companyNames must have at least as many entries as selectedItems.
     */
    protected void onCompaniesSelected(boolean[] selectedItems)  {
        selectedCompanies = selectedItems;
        companyFilter = new HashMap<String, String>();
        for (int i = 0; i < selectedItems.length; i++) {
            if (selectedItems[i]) {
                companyFilter.put(companyNames[i], companyNames[i]);
            }
        }
        updateResults();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 10. The returned intent is expected to
        // carry the "selected" boolean array.
        if (requestCode == 10 && resultCode == 10) {
            final boolean[] selectedItems = data.getBooleanArrayExtra("selected");
			onCompaniesSelected(selectedItems);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_results_view);

        // Built before the list exists so that every adapter created in updateResults shares one
        // loader.
        imageLoader = new ImageLoader(this, getHandler(), false, 300);
        // The toolbar must be installed before setupCustomActionBar, which reads the support
        // action bar.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        setupCustomActionBar();

        if (getIntent() != null) {
            listView = (ListView) findViewById(R.id.car_list);
            // A fresh CarBookingData is created here and filled with partner details later, when
            // onResult runs.
            bookingData = new CarBookingData();
            if (getIntent() != null && getIntent().getExtras() != null) {
                CarAvailabilityRequestParams params = (CarAvailabilityRequestParams) getIntent()
                        .getSerializableExtra("car_availability_params");
                bookingData.setRequestParams(params);
                String routeTitle;
                // When both codes match, only one location is shown. For example, pick-up and
                // drop-off both "LHR" in London give "London (LHR)"; different airports give
                // "pick-up label - drop-off label".
                if (params.getDropOffAirport().getCode().equals(params.getPickUpAirport().getCode())) {
                    String pickupLocationLabel = String.format("%s (%s)", params.getPickUpAirport()
                            .getCityName(), params.getPickUpAirport().getCode());
                    routeTitle = pickupLocationLabel;
                } else {
                    String pickupLocationLabel = String.format("%s (%s)", params.getPickUpAirport()
                            .getCityName(), params.getPickUpAirport().getCode());

                    String dropoffLocationLabel = String.format("%s (%s)", params.getDropOffAirport()
                            .getCityName(), params.getDropOffAirport().getCode());
                    routeTitle = String.format("%s - %s", pickupLocationLabel, dropoffLocationLabel);
                }
                titleView.setText(routeTitle);
                // Chooses the 24-hour or 12-hour month-day-time pattern from the device setting
                // for the subtitle's date range.
                DateFormatter dateAndTimeFormatter = DateUtils2.createLocaleStyleFormatter(this,
                        DateFormat.is24HourFormat(getBaseContext()) ? DateFormatPattern.monthDayTime24 : DateFormatPattern.monthDayTime12);
                String dateTimeRange = String.format("%s - %s", dateAndTimeFormatter.format(params.getPickUpDate().getTime()),
                        dateAndTimeFormatter.format(params.getDropOffDate().getTime()));
                subtitleView.setText(dateTimeRange);

                ResultsCancelListener listener = new ResultsCancelListener(this);

                // The progress dialog is shown before the request starts and gets a cancel
                // listener bound to this activity.
                showProgress(null, getString(R.string.please_wait), listener, true, false);
                fetchAvailability(params);
                // Sort and filter buttons are wired only when request parameters were present,
                // whereas item clicks are wired for any non-null intent.
                bindSortButtons();
            }
            setupItemClicks();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending request from calling back into an activity that is being
        // destroyed.
        if (bookingRequest != null)
            bookingRequest.cancel();
        // Restores the action bar before the superclass finishes destroying the activity.
        restoreActionBar();
        super.onDestroy();

    }

}
