/*
 * Shows one flight from a cached flight-schedules search, with one card per leg, and lets the user
 * step to the previous or next flight in the same result list. onCreate builds the formatters,
 * then onCreateView inflates the variant's layout and calls initViews. initViews finds the header
 * and navigation views, loads the flights by the "flights" argument key, clamps "selected_index"
 * and calls showFlight. showFlight rewrites the header through updateTitles, rebuilds the leg
 * container with addLegView and refreshes the navigation buttons. A lazily loaded ClassVariant
 * supplies the layout, extra setup, header additions and activity-result handling, and on tablets
 * the column weights follow the orientation.
 */
package com.welderel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.flightsearch.Flight;
import com.welderel.flightsearch.FlightDetails;
import com.welderel.flightsearch.FlightLeg;
import com.welderel.flightsearch.FlightSchedulesResponse;
import com.welderel.flightsearch.FlightSearchHelper;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.utils.DataStreams;
import com.welderel.utils.variant.VariantLoader;
import com.welderel.utils.variant.WmVariant;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlightSearchDetailsActivity extends BaseFullFragment {
    /**
     * Position in flights of the flight on screen; initViews clamps it into 0..size-1 when the
     * list is not empty, and updateNavButtons reads it.
     */
    private int currentIndex;
    /**
     * Never null once initViews has run: an absent cached response or an absent flight list
     * becomes an empty list.
     */
    private List<Flight> flights;
    /**
     * Formatters are built in onCreate from the activity's locale and date order.
     */
    private DateFormatter timeFormatter;
    private DateFormatter dateFormatter;
    private DateFormatter airportFormatter;
    /**
     * Holds one inflated view per leg of the current flight; showFlight empties it before adding
     * the new legs.
     */
    private LinearLayout legContainer;

    /**
     * Phone layouts supply these from the header lines and tablet layouts from the title and
     * subtitle, so both are set on either path.
     */
    private TextView headerTopText;
    private TextView headerBottomText;
    private View prevButton;
    private View nextButton;
    private ImageView headerIcon;

    /**
     * Found only on tablets and left null on phones, which is why defineColumnsWeight checks
     * isTablet before touching them.
     */
    private View leftItemView;
    private View middleItemView;
    private View rightItemView;

    /**
     * Cached by getVariant so the variant is loaded once per fragment instance.
     */
    private ClassVariant variant;

    public FlightSearchDetailsActivity() {
    }

    /**
     * Converts one search leg into a single-leg FlightType for FlightCardItem, using scheduled
     * times, airport names and codes, city names, block time and equipment. The operating-carrier
     * fields are filled only when the leg has operated-by details.
     */
    private FlightType buildItinerarySegment(FlightLeg flightLeg) {
        FlightType flight = new FlightType();

        ItineraryDetail details = new ItineraryDetail();

        details.setStartDate(flightLeg.getDeparture().getTime().getScheduled());

        Location departureLocation = new Location();

        departureLocation.setName(flightLeg.getDeparture().getAirport().getName());
        // Coordinates are fixed at 0.0 for both origin and destination.
        departureLocation.setLatitude(0.0);
        departureLocation.setLongitude(0.0);
        departureLocation.setCity(flightLeg.getDeparture().getCity().getName());
        details.setOrigin(departureLocation);
        details.setOriginAirportCode(flightLeg.getDeparture().getAirport().getCode());

        details.setArrival(flightLeg.getArrival().getTime().getScheduled());

        Location arrivalLocation = new Location();

        arrivalLocation.setName(flightLeg.getArrival().getAirport().getName());
        arrivalLocation.setCity(flightLeg.getArrival().getCity().getName());
        arrivalLocation.setLatitude(0.0);
        arrivalLocation.setLongitude(0.0);
        details.setDestination(arrivalLocation);
        details.setDestinationAirportCode(flightLeg.getArrival().getAirport().getCode());

        details.setDuration(flightLeg.getBlockTime().getScheduled());
        details.setEquipment(flightLeg.getEquipment().getName());
        flight.addLeg(details);

        FlightDetails operatedByFlightDetails = flightLeg.getOperatedByFlightDetails();

        if (operatedByFlightDetails != null) {
            details.setOperatingAirlineName(operatedByFlightDetails.getCarrierName());
            details.setOperatingNumber(String.valueOf(operatedByFlightDetails.getNumber()));
        }

        return flight;
    }


    /**
     * The saved state is ignored, so a recreated view is rebuilt from the arguments alone.
     */
    @Override
    public void initViews(View compactView, Bundle savedInstanceState) {
        initViews(compactView);
    }


    @Override
    public void initViews(View contentView) {
        legContainer = (LinearLayout) contentView.findViewById(R.id.view_container);
        prevButton = contentView.findViewById(R.id.prev_button);
        nextButton = contentView.findViewById(R.id.next_button);

        // The header icon may be missing from a phone layout, so it is checked for null before its
        // background is set.
        if (!isTablet()) {
            headerIcon = (ImageView) contentView.findViewById(R.id.header_icon);
            if (headerIcon != null) {
                headerIcon.setBackgroundResource(R.drawable.flight_header_icon);
            }
            headerTopText = (TextView) contentView.findViewById(R.id.header_top_line);
            headerBottomText = (TextView) contentView.findViewById(R.id.header_bottom_line);
        } else {
            headerTopText = (TextView) contentView.findViewById(R.id.txt_title);
            headerBottomText = (TextView) contentView.findViewById(R.id.txt_subtitle);
        }

        // A missing arguments bundle gives a null cache key.
        FlightSchedulesResponse response = FlightSearchHelper.getCachedResponse(getArguments() != null ? getArguments().getString("flights") : null);

        flights = (response == null ? null : response.getFlights());
        if (flights == null) {
            flights = Collections.emptyList();
        }

        // Example: selected_index 5 with 3 flights is clamped to 2, and -1 becomes 0; a missing
        // value defaults to 0.
        currentIndex = getArguments() != null ? getArguments().getInt("selected_index", 0) : 0;
        int size = flights.size();
        if (size > 0) {
            currentIndex = DataStreams.clampInt(0, currentIndex, size - 1);
        }

        // With no flights nothing is drawn and the buttons get no listeners, so updateNavButtons
        // never runs and both keep their layout state.
        if (!flights.isEmpty()) {
            showFlight(flights.get(currentIndex), contentView);

            prevButton.setOnClickListener(new PreviousFlightClickListener(this, contentView));
            nextButton.setOnClickListener(new NextFlightClickListener(this, contentView));
        }

        // On phones the directions and share buttons are made INVISIBLE, so they still take up
        // space; on tablets the columns are sized for the current orientation.
        if (!isTablet()) {
            View getDirectionsButton = contentView.findViewById(R.id.get_directions_button);
            View shareByMailButton = contentView.findViewById(R.id.btn_share_by_email);
            if (getDirectionsButton != null) {
                getDirectionsButton.setVisibility(View.INVISIBLE);
            }
            if (shareByMailButton != null) {
                shareByMailButton.setVisibility(View.INVISIBLE);
            }
        } else {
            leftItemView = contentView.findViewById(R.id.item_view_left);
            middleItemView = contentView.findViewById(R.id.item_view_middle);
            rightItemView = contentView.findViewById(R.id.item_view_right);
            defineColumnsWeight(AppContext.getContext().getResources().getConfiguration().orientation);
        }
    }

    /**
     * All three columns use width 0, so the weights alone split the row. Landscape gives the
     * middle 62 of 100 parts and each side 19; portrait gives the middle all of it and the sides
     * nothing. Any other orientation value leaves the layout params unchanged.
     */
    private void defineColumnsWeight(int configOrientation) {
        if (isTablet()) {
            if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                middleItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 62f));
                leftItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 19f));
                rightItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 19f));
            } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                middleItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 100f));
                leftItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f));
                rightItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0f));
            }
            // While called from onCreateView the fragment's view is not yet set, so the relayout
            // happens only on later orientation changes.
            if (getView() != null) {
                getView().requestLayout();
            }
        }
    }

    @Override
    public void initListeners(View contentView) {
    }

    @Override
    public void initActionBar() {
    }


    /**
     * Steps forward one flight, then redraws it; updateNavButtons disables the next button on the
     * last flight.
     */
    final void showNextFlight(View contentView) {
        if (currentIndex < flights.size()) {
            currentIndex++;
        }
        showFlight(flights.get(currentIndex), contentView);
    }

    /**
     * Order matters: the header is set first, the old leg views are removed, the new ones are
     * added, and only then are the buttons re-enabled for the new index.
     */
    private void showFlight(Flight flight, View contentView) {
        updateTitles(flight, contentView);

        legContainer.removeAllViews();

        List<FlightLeg> legs = flight.getLegs();
        FlightLeg firstLine = flight.getFirstLeg();

        // A non-direct flight shows its first leg without a layover row, then each later leg with
        // the gap since the previous leg's arrival. A direct flight shows only its first leg.
        if (flight.isNonDirect()) {
            addLegView(firstLine, true, flight.isNonDirect(), null);

            for (int i = 1; i < legs.size(); i++) {
                FlightLeg next = legs.get(i);
                FlightLeg previous = legs.get(i - 1);

                // The layover runs from the previous leg's scheduled arrival to the next leg's
                // scheduled departure, both at the connecting airport. For example, 11:00 to 12:30
                // gives 90 minutes.
                String layoverDuration = DateUtils2.formatMinutesAsDuration(DateUtils2.minutesBetween(
                        previous.getArrival().getTime().getScheduled(), next.getDeparture().getTime().getScheduled()));

                addLegView(next, false, flight.isNonDirect(), layoverDuration);
            }
        } else {
            addLegView(firstLine, true, flight.isNonDirect(), null);
        }

        updateNavButtons();
    }

    /**
     * Inflates a flight_status2 view with no parent, labels it with carrier name and number (for
     * example "Carrier 123") and origin-to-destination cities, binds the built card, then appends
     * it to legContainer at full width.
     */
    private void addLegView(FlightLeg flightLeg, boolean isFirst, boolean hasLayover, String layoverDuration) {
        View contentView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.flight_status2, null);

        FlightType card = buildItinerarySegment(flightLeg);

        String upperLabelText = String.format(
                "%s %d",
                flightLeg.getFlightDetails().getCarrierName(),
                flightLeg.getFlightDetails().getNumber());

        String lowerLabelText = getString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city,
                flightLeg.getDeparture().getCity().getName(),
                flightLeg.getArrival().getCity().getName());

        TextView upperLabel = (TextView) contentView.findViewById(R.id.flight_upper_text);
        upperLabel.setText(upperLabelText);

        TextView lowerLabel = (TextView) contentView.findViewById(R.id.flight_lower_text);
        lowerLabel.setText(lowerLabelText);

        new FlightCardItem(contentView, card, getBaseActivity(), 4).bindCard();

        // The layover row is hidden for the first leg and shown with the formatted duration for
        // every later leg.
        if (isFirst) {
            contentView.findViewById(R.id.layover_layout).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.layover_layout).setVisibility(View.VISIBLE);

            String layoverText = getString(R.string.flight_search_format_layover_time_1s, layoverDuration);
            TextView layoverView = (TextView) contentView.findViewById(R.id.txt_layover);
            layoverView.setText(layoverText);
        }

        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        legContainer.addView(contentView, viewLayoutParams);
    }

    /**
     * Example with 3 flights: index 0 disables previous and enables next, index 1 enables both,
     * and index 2 disables next.
     */
    private void updateNavButtons() {
        prevButton.setEnabled(currentIndex > 0);
        nextButton.setEnabled(currentIndex < (flights.size() - 1));
    }

    /**
     * Stays on the first flight when already at index 0, but still redraws it.
     */
    final void showPreviousFlight(View contentView) {
        if (currentIndex > 0) {
            currentIndex--;
        }
        showFlight(flights.get(currentIndex), contentView);
    }


    /**
     * The top line runs from the first leg's departure city to the last leg's arrival city.
     * Non-direct flights list carrier code and number for each leg, joined by " / " (for example
     * "AB 12 / CD 34"); direct flights use carrier name and number. The text must be set before
     * the variant is called, because the default variant appends to it.
     */
    private void updateTitles(Flight flight, View contentView) {
        StringBuilder upperLabelText = new StringBuilder();
        StringBuilder lowerLabelText = new StringBuilder();

        List<FlightLeg> legs = flight.getLegs();
        FlightLeg firstLeg = flight.getFirstLeg();
        FlightLeg lastLeg = flight.getLastLeg();

        upperLabelText.append(getString(
                R.string.general_flight_format_1s_origin_city_to_2s_destination_city,
                firstLeg.getDeparture().getCity().getName(),
                lastLeg.getArrival().getCity().getName()));

        if (flight.isNonDirect()) {
            lowerLabelText.append(String.format("%s %d",
                    firstLeg.getFlightDetails().getCarrierCode(),
                    firstLeg.getFlightDetails().getNumber()));

            for (int i = 1; i < legs.size(); i++) {
                FlightLeg leg = legs.get(i);
                lowerLabelText.append(" / ");
                lowerLabelText.append(String.format("%s %d",
                        leg.getFlightDetails().getCarrierCode(),
                        leg.getFlightDetails().getNumber()));
            }

            headerTopText.setText(upperLabelText.toString());
            headerBottomText.setText(lowerLabelText.toString());

            getVariant().handleFlightRelatedTitleViews(this, contentView, flight, true);
        } else {
            lowerLabelText.append(String.format(
                    "%s %d",
                    firstLeg.getFlightDetails().getCarrierName(),
                    firstLeg.getFlightDetails().getNumber()));

            headerTopText.setText(upperLabelText.toString());
            headerBottomText.setText(lowerLabelText.toString());
            getVariant().handleFlightRelatedTitleViews(this, contentView, flight, false);
        }
    }

    /**
     * The variant gets the first chance at the result, and super runs only when it reports the
     * result as unhandled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = getVariant().handleOnActivityResult(getBaseActivity(), getView(), requestCode, resultCode, data);
        if (!result) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Loaded on first use from the activity and a string resource naming the variant class, so the
     * first call needs the base activity to be available; onCreateView is the first caller.
     */
    ClassVariant getVariant() {
        if (variant == null) {
            variant = VariantLoader.loadVariant(getBaseActivity(), ClassVariant.class, R.string.class_variant_name_FlightSearchDetailsActivity);
        }
        return variant;
    }


    /**
     * Only the tablet column weights respond to rotation; the header and the leg cards stay as
     * they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        defineColumnsWeight(newConfig.orientation);
    }

    @Override
    public boolean isAutoFullSwitch() {
        return true;
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public boolean hideOnDestroy() {
        return true;
    }

    /**
     * Formatters are created before super.onCreate, so they exist before any view is built; the
     * screen is then tracked as "Started".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Locale currentLocale = LocaleUtils.getLocale(getBaseActivity());
        int dateAttrs = DateUtils2.getDateOrder(getBaseActivity(), true);
        timeFormatter = DateUtils2.newStyleFormatter(DateFormatPattern.longDayMonthDdYearAlt, currentLocale, dateAttrs);
        dateFormatter = DateUtils2.createLocaleFormatter(DatePattern.TIME_12H, currentLocale);
        airportFormatter = DateUtils2.createLocaleFormatter(DatePattern.AM_PM_MARKER, currentLocale);

        super.onCreate(savedInstanceState);
        getDelegate().trackScreen(getLocalApp(), "Started");
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // disables the addition of default menu options.
        menu.clear();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Order: super first, then the variant's layout is inflated and views and listeners are set,
     * and extraInit runs last so the variant sees fully populated views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ClassVariant theVariant = getVariant();
        View contentView = inflater.inflate(theVariant.getContentView_layout_flight_search_details(), container, false);
        // Set the views.
        initViews(contentView, savedInstanceState);
        // Set the listeners.
        initListeners(contentView);
        theVariant.extraInit(getBaseActivity(), contentView);

        return contentView;
    }


    @Override
    public void doResume() {
        super.doResume();
    }

    /**
     * Per-build hooks for layout choice, activity results, extra setup and header text additions,
     * loaded by name through VariantLoader.
     */
    interface ClassVariant extends WmVariant {
        boolean handleOnActivityResult(BaseActivity baseActivity, View contentView, int requestCode,
                                       int resultCode, Intent data);
        int getContentView_layout_flight_search_details();
        void extraInit(BaseActivity fragmentActivity, View contentView);
        void handleFlightRelatedTitleViews(FlightSearchDetailsActivity flightSearchDetailsActivity, View contentView, Flight flight, boolean isNonDirect);
    }
}
