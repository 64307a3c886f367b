/*
 * Abstract base for a flight-schedule detail screen. init loads the flights from a cached
 * schedules response named by the flights argument, falling back to an empty list, and reads the
 * selected index. populateLegs writes the route and flight-number summary, then adds one card per
 * leg to a container, each built from a single-leg FlightType, with a layover row before every leg
 * after the first. Subclasses supply the layout, the view setup and the detail binding that the
 * summary step calls.
 */
package com.welderel.ui.fragments.flightschedules;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.Location;
import com.galletix.utils.DateUtils2;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.flightsearch.Flight;
import com.welderel.flightsearch.FlightDetails;
import com.welderel.flightsearch.FlightLeg;
import com.welderel.flightsearch.FlightSchedulesResponse;
import com.welderel.flightsearch.FlightSearchHelper;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.ui.itembase.FlightCardItem;
import com.welderel.utils.PageTracker;

import java.util.Collections;
import java.util.List;

public abstract class FlightSchedulesDetailRootFragment extends RootFragment {
	/**
	 * Not null once init has run: a missing response or flight list becomes an empty list.
	 */
	public List<Flight> flights;
	/**
	 * Read from the selected_index argument, 0 when absent.
	 */
	public int selectedIndex;

	protected abstract int getLayoutResId();

	protected abstract void setupViews(Activity activity, View view);

	protected abstract void bindFlightDetails(View container, Flight flight, boolean hasLayovers);

	@Override
	protected void getViewReferences(View view) {
		setupViews(getActivity(), view);
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected int getViewLayoutId() {
		return getLayoutResId();
	}

	@Override
	protected void init() {
		String response = null;
		if(null != getArguments()) {
			response = getArguments().getString("flights");
		}
		// The argument string is passed to the helper as is, which is null when there are no
		// arguments.
		FlightSchedulesResponse flightResponse = FlightSearchHelper.getCachedResponse(response);
		this.flights = flightResponse == null ? null : flightResponse.getFlights();
		if (this.flights == null) {
			this.flights = Collections.emptyList();
		}
		selectedIndex = null != getArguments() ? getArguments().getInt("selected_index", 0) : 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host application to be a LocalApplication; the page is tracked as
		// Started under this fragment's tag.
		LocalApplication ldl = (LocalApplication) getActivity().getApplication();
		PageTracker.trackPage(getFragmentTag(), ldl, "Started");
	}

	protected void setFlightSummary(Flight selectedFlight, View container, TextView typeView, TextView flightsView) {
		StringBuilder type = new StringBuilder();
		StringBuilder flights = new StringBuilder();

		// Needs at least one leg: the route uses the first leg's departure city and the last leg's
		// arrival city, so legs Boston-Chicago and Chicago-Denver give Boston to Denver.
		List<FlightLeg> legs = selectedFlight.getLegs();
		FlightLeg firstLeg = selectedFlight.getFirstLeg();
		FlightLeg lastLeg = selectedFlight.getLastLeg();
		type.append(getString(R.string.general_flight_format_1s_origin_city_to_2s_destination_city,
				firstLeg.getDeparture().getCity().getName(), lastLeg.getArrival().getCity().getName()));

		if (selectedFlight.isNonDirect()) {
			// For layovers, display the carrier code, not the carrier name
			flights.append(String.format("%s %d",
					firstLeg.getFlightDetails().getCarrierCode(), firstLeg.getFlightDetails().getNumber()));
			// Each later leg follows a slash, so XX 100 then YY 200 gives "XX 100 / YY 200".
			for (int i = 1; i < legs.size(); i++) {
				FlightLeg leg = legs.get(i);
				flights.append(" / ");
				flights.append(String.format("%s %d",
						leg.getFlightDetails().getCarrierCode(), leg.getFlightDetails().getNumber()));
			}

			typeView.setText(type.toString());
			flightsView.setText(flights.toString());
			bindFlightDetails(container, selectedFlight, true);
		} else {
			// A direct flight shows the carrier name with its number, taken from the first leg
			// only.
			flights.append(String.format("%s %d",
					firstLeg.getFlightDetails().getCarrierName(), firstLeg
							.getFlightDetails().getNumber()));
			typeView.setText(type.toString());
			flightsView.setText(flights.toString());
			bindFlightDetails(container, selectedFlight, false);
		}
	}

	/**
	 * Inflates one flight_status2 card for a leg, sets its carrier-and-number and route lines,
	 * binds the card from a FlightType built for that leg, and appends the card to container at
	 * full width.
	 */
	private void addLegView(ViewGroup container, FlightLeg leg, boolean hasLayovers,
							boolean hasMoreLegs, String layoverLength) {
		// hasLayovers is true for a leg that follows a connection; populateLegs passes false for
		// the first leg, so its layover row stays hidden.
		boolean firstLeg = !hasLayovers;
		View legViewTmp = LayoutInflater.from(getActivity()).inflate(R.layout.flight_status2, null);
		final View legView = legViewTmp;
		final FlightType segment = createItinerarySegment(leg);

		String carrierNameFlightNumber = String.format("%s %d", leg.getFlightDetails().getCarrierName(),
				leg.getFlightDetails().getNumber());
		String fromToCityCity = getString(
				R.string.general_flight_format_1s_origin_city_to_2s_destination_city,
				leg.getDeparture().getCity().getName(), leg.getArrival()
						.getCity().getName());
		((TextView) legView.findViewById(R.id.flight_upper_text)).setText(carrierNameFlightNumber);
		((TextView) legView.findViewById(R.id.flight_lower_text)).setText(fromToCityCity);

		// The card is bound from a FlightType built from this one leg.
		new FlightCardItem(legView, segment, FlightSchedulesDetailRootFragment.this.getActivity(),
				4).bindCard();

		if (firstLeg) {
			legView.findViewById(R.id.layover_layout).setVisibility(View.GONE);
		} else {
			legView.findViewById(R.id.layover_layout).setVisibility(View.VISIBLE);
			String layoverText = getString(R.string.flight_search_format_layover_time_1s, layoverLength);
			TextView layoverTextView = (TextView) legView.findViewById(R.id.txt_layover);
			layoverTextView.setText(layoverText);

		}

		// Cards are added at the end, so they appear in the order populateLegs calls this method.
		container.addView(legView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Builds a single-leg FlightType from a search leg. Coordinates are set to zero, and airport
	 * codes go into label and tag.
	 */
	private FlightType createItinerarySegment(FlightLeg leg) {
		FlightType segment = new FlightType();
		ItineraryDetail details = new ItineraryDetail();
		// The scheduled departure time becomes the start date.
		details.setStartDate(leg.getDeparture().getTime().getScheduled());

		Location origin = new Location();
		origin.setName(leg.getDeparture().getAirport().getName());
		origin.setLatitude(0D);
		origin.setLongitude(0D);
		origin.setCity(leg.getDeparture().getCity().getName());
		details.setOrigin(origin);
		details.setLabel(leg.getDeparture().getAirport().getCode());

		details.setArrival(leg.getArrival().getTime().getScheduled());

		Location destination = new Location();
		destination.setName(leg.getArrival().getAirport().getName());
		destination.setCity(leg.getArrival().getCity().getName());
		destination.setLatitude(0D);
		destination.setLongitude(0D);
		details.setDestination(destination);
		details.setTag(leg.getArrival().getAirport().getCode());

		// Scheduled block time fills the duration and the equipment name fills the vendor field.
		details.setDuration(leg.getBlockTime().getScheduled());
		details.setVendor(leg.getEquipment().getName());

		segment.addLeg(details);
		// When operated-by details exist, their carrier name goes into notes and their flight
		// number, as text, into status; otherwise both stay unset.
		FlightDetails legDetails = leg.getOperatedByFlightDetails();
		if (legDetails != null) {
			details.setNotes(legDetails.getCarrierName());
			details.setStatus(String.valueOf(legDetails.getNumber()));
		}
		return segment;
	}

	/**
	 * Cards are appended without clearing container, so a second call adds a second set.
	 */
	public void populateLegs(Flight flight, ViewGroup container, TextView typeView, TextView flightsView) {
		setFlightSummary(flight, container, typeView, flightsView);

		List<FlightLeg> legs = flight.getLegs();
		FlightLeg firstLeg = flight.getFirstLeg();
		// Both branches add the first leg with no layover; only non-direct flights go on to add
		// the rest.
		if (flight.isNonDirect()) {
			addLegView(container, firstLeg, false, flight.isNonDirect(), null);
			// Starts at the second leg, because each layover needs the previous leg's arrival.
			int j = 1;
			while (j < legs.size()) {
				FlightLeg leg = legs.get(j);
				FlightLeg previousLeg = legs.get(j - 1);
				// The layover runs from the previous leg's scheduled arrival to this leg's scheduled
				// departure, both at the connecting airport. Example: 11:00 to 12:30 gives 90 minutes.
				String legLayoverLength = DateUtils2.formatMinutesAsDuration(DateUtils2.minutesBetween(
						previousLeg.getArrival().getTime().getScheduled(), leg.getDeparture().getTime().getScheduled()));
				addLegView(container, leg, true, flight.isNonDirect(), legLayoverLength);
				++j;
			}
		} else {
			// For a direct flight only the first leg gets a card.
			addLegView(container, firstLeg, false, flight.isNonDirect(), null);
		}
	}
}
