/*
 * Models a flight whose schedule, terminals, gates and airport locations live on the first element
 * of its leg list, while previous terminals and gates, estimated and actual times and booking
 * details are held on the flight itself. Leg-backed getters return null and leg-backed setters do
 * nothing while the list is empty, so a leg has to be added through getFlightLeg before those
 * values can be stored. Both status fields start as FlightStatusImpl.EMPTY_FLIGHT_STATUS, and
 * their setters pass every value through FlightStatusImpl.nonNull. The connection check and the
 * gap calculation compare this flight's first leg with the first leg of another flight.
 */
package com.galletix.schemas.itinerary;

import com.welderel.ApplicationContextHolder;
import com.welderel.SettingsManager;
import com.welderel.ui.itembase.UIDetailsFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Flight extends StartEndDatedItemBase{

	private String activityStatus;
	private String bookingWebsiteName;
	private String bookingWebsitePhoneNumber;
	private String bookingWebsiteUrl;
	private String bookingConfirmationNumber;
	protected Date bookingDate;
	private String bookingItineraryNumber;
	private String timeStatus;

	private String departurePreviousTerminal;
	private String arrivalPreviousTerminal;
	private String arrivalPreviousGate;
	private String baggageClaim;
	private String departurePreviousGate;
	
	private Date arrivalEstimated;
	private Date arrivalActual;
	
	private Date departureEstimated;
	private Date departureActual;

	/**
	 * Starts as the empty status rather than null, so getFlightStatus returns an object even
	 * before any setter has run.
	 */
	private FlightStatus flightStatus = FlightStatusImpl.EMPTY_FLIGHT_STATUS;
	private FlightStatus arrivalFlightStatus = FlightStatusImpl.EMPTY_FLIGHT_STATUS;

	/**
	 * Stays null until getFlightLeg creates it; only index 0 feeds the derived getters and setters
	 * of this class.
	 */
	private List<FlightLeg> flightLeg;
	
	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getBookingWebsiteName() {
		return bookingWebsiteName;
	}

	public void setBookingWebsiteName(String bookingWebsiteName) {
		this.bookingWebsiteName = bookingWebsiteName;
	}

	public String getBookingWebsitePhoneNumber() {
		return bookingWebsitePhoneNumber;
	}

	public void setBookingWebsitePhoneNumber(String bookingWebsitePhoneNumber) {
		this.bookingWebsitePhoneNumber = bookingWebsitePhoneNumber;
	}

	public String getBookingWebsiteUrl() {
		return bookingWebsiteUrl;
	}

	public void setBookingWebsiteUrl(String bookingWebsiteUrl) {
		this.bookingWebsiteUrl = bookingWebsiteUrl;
	}

	public String getBookingConfirmationNumber() {
		return bookingConfirmationNumber;
	}

	public void setBookingConfirmationNumber(String bookingConfirmationNumber) {
		this.bookingConfirmationNumber = bookingConfirmationNumber;
	}

	public Date getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(Date bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getBookingItineraryNumber() {
		return bookingItineraryNumber;
	}

	public void setBookingItineraryNumber(String bookingItineraryNumber) {
		this.bookingItineraryNumber = bookingItineraryNumber;
	}

	public String getTimeStatus() {
		return timeStatus;
	}

	public void setTimeStatus(String timeStatus) {
		this.timeStatus = timeStatus;
	}

	public String getDepartureTerminal() {
		FlightLeg flightLeg = getFirstLeg();
		return (flightLeg == null) ? null : flightLeg.getOriginTerminal();
	}

	/**
	 * Writes into the first leg, so the value is silently lost when no leg exists yet; the other
	 * leg-backed setters below behave the same way.
	 */
	public void setDepartureTerminal(String departureTerminal) {
		FlightLeg flightLeg = getFirstLeg();
		if (flightLeg != null) {
			flightLeg.setOriginTerminal(departureTerminal);
		}
	}

	public String getDeparturePreviousTerminal() {
		return departurePreviousTerminal;
	}

	public void setDeparturePreviousTerminal(String departurePreviousTerminal) {
		this.departurePreviousTerminal = departurePreviousTerminal;
	}

	public String getArrivalTerminal() {
		FlightLeg flightLeg = getFirstLeg();
		return (flightLeg == null) ? null : flightLeg.getDestinationTerminal();
	}

	public void setArrivalTerminal(String arrivalTerminal) {		
		FlightLeg flightLeg = getFirstLeg();
		if (flightLeg != null) {
			flightLeg.setDestinationTerminal(arrivalTerminal);
		}
	}

	public String getArrivalPreviousTerminal() {
		return arrivalPreviousTerminal;
	}

	public void setArrivalPreviousTerminal(String arrivalPreviousTerminal) {
		this.arrivalPreviousTerminal = arrivalPreviousTerminal;
	}

	public String getArrivalGate() {
		FlightLeg flightLeg = getFirstLeg();
		return (flightLeg == null) ? null : flightLeg.getDestinationGate();
	}

	public void setArrivalGate(String arrivalGate) {
		FlightLeg flightLeg = getFirstLeg();
		if (flightLeg != null) {
			flightLeg.setDestinationGate(arrivalGate);
		}
	}

	public String getArrivalPreviousGate() {
		return arrivalPreviousGate;
	}

	public void setArrivalPreviousGate(String arrivalPreviousGate) {
		this.arrivalPreviousGate = arrivalPreviousGate;
	}

	public Date getArrivalEstimated() {
		return arrivalEstimated;
	}

	public void setArrivalEstimated(Date arrivalEstimated) {
		this.arrivalEstimated = arrivalEstimated;
	}

	public String getBaggageClaim() {
		return baggageClaim;
	}

	public void setBaggageClaim(String baggageClaim) {
		this.baggageClaim = baggageClaim;
	}

	public Date getDepartureEstimated() {
		return departureEstimated;
	}

	public void setDepartureEstimated(Date departureEstimated) {
		this.departureEstimated = departureEstimated;
	}

	public String getDepartureGate() {
		FlightLeg flightLeg = getFirstLeg();
		return (flightLeg == null) ? null : flightLeg.getOriginGate();
	}

	public void setDepartureGate(String departureGate) {
		FlightLeg flightLeg = getFirstLeg();
		if (flightLeg != null) {
			flightLeg.setOriginGate(departureGate);
		}
	}

	public String getDeparturePreviousGate() {
		return departurePreviousGate;
	}

	public void setDeparturePreviousGate(String departurePreviousGate) {
		this.departurePreviousGate = departurePreviousGate;
	}

	/**
	 * The scheduled time is the first leg's local origin time, unlike departureEstimated and
	 * departureActual, which are separate fields of the flight.
	 */
	public Date getDepartureScheduled() {
		FlightLeg flightLeg = getFirstLeg();
		return (flightLeg == null) ? null : flightLeg.getOriginDateTime();
	}

	public void setDepartureScheduled(Date departureScheduled) {
		FlightLeg flightLeg = getFirstLeg();
		if (flightLeg != null) {
			flightLeg.setOriginDateTime(departureScheduled);
		}
	}

	public Date getDepartureActual() {
		return departureActual;
	}

	public void setDepartureActual(Date departureActual) {
		this.departureActual = departureActual;
	}

	public Date getArrivalScheduled() {
		FlightLeg flightLeg = getFirstLeg();
		return (flightLeg == null) ? null : flightLeg.getDestinationDateTime();
	}

	public void setArrivalScheduled(Date arrivalScheduled) {
		FlightLeg flightLeg = getFirstLeg();
		if (flightLeg != null) {
			flightLeg.setDestinationDateTime(arrivalScheduled);
		}
	}

	public Date getArrivalActual() {
		return arrivalActual;
	}

	public void setArrivalActual(Date arrivalActual) {
		this.arrivalActual = arrivalActual;
	}

	@Override
	public String toString() {
		// Of this class's own fields only flightLeg is printed; the rest are fields inherited from
		// the base class.
		return "FlightType [flightLeg=" + flightLeg + ", clientId=" + clientId + ", confirmationNumber=" + confirmationNumber + ", contacts=" + contacts + ", creator=" + creator + ", creatorId=" + creatorId + ", events=" + events + ", id=" + id + ", lastModifier=" + lastModifier + ", lastModifierId=" + lastModifierId + ", lastUpdate=" + lastUpdate + ", notes=" + notes + ", pnr=" + pnr + ", state=" + state + ", version=" + version + "]";
	}

	/**
	 * Creates the list on first use and hands back the live list, so callers add or remove legs
	 * directly on it and never receive null.
	 */
	public List<FlightLeg> getFlightLeg() {
		if (flightLeg == null) {
			flightLeg = new ArrayList<>();
		}
		return this.flightLeg;
	}

	@Override
	public int getTypeId() {
		return 2;
	}

	@Override
	public Location getSpecificLocation(boolean isStart) {
		FlightLeg leg = getFirstLeg();
		// Reads the leg's location fields directly and returns null when the flight has no legs.
		return (leg == null) ? null : (isStart ? leg.originLocation : leg.destinationLocation);
	}

	@Override
	public void setUserLocationsForBooking(Map<String, UserLocation> userLocations) {
		FlightLeg leg = getFirstLeg();
		if (leg != null) {
			Location location = getSpecificLocation(true);
			String id = "Airport: " + location.getName();
			setUserLocationsForBooking(userLocations, location, id, leg.originDateTime.getTime());
			
			location = getSpecificLocation(false);
			id = "Airport: " + location.getName();
			setUserLocationsForBooking(userLocations, location, id, leg.destinationDateTime.getTime());
		}
	}

	/**
	 * Final, so subclasses cannot change which leg stands for the whole flight; getFlightLeg
	 * guarantees a list, and an empty one yields null.
	 */
	public final FlightLeg getFirstLeg() {
		List<FlightLeg> legs = getFlightLeg();
		return legs.isEmpty() ? null : legs.get(0);
	}
	
	/**
	 * The start and end dates come from the first leg's origin and destination, and the UTC
	 * variants below use that leg's UTC fields; all of them return null when there are no legs.
	 */
	@Override
	public final Date getDatedItemStartDate() {
		FlightLeg leg = getFirstLeg();
		return leg == null ? null : leg.getOriginDateTime(); 
	}

	@Override
	public final Date getDatedItemEndDate() {
		FlightLeg leg = getFirstLeg();
		return leg == null ? null : leg.getDestinationDateTime();
	}

	@Override
	public final Date getDatedItemStartDateUTC() {
		FlightLeg leg = getFirstLeg();
		return leg == null ? null : leg.getOriginDateTimeUTC(); 
	}

	@Override
	public final Date getDatedItemEndDateUTC() {
		FlightLeg leg = getFirstLeg();
		return leg == null ? null : leg.getDestinationDateTimeUTC();
	}

	public FlightStatus getFlightStatus() {
		return flightStatus;
	}

	/**
	 * Passing null does not leave the field null; the value is routed through
	 * FlightStatusImpl.nonNull, and setArrivalFlightStatus does the same.
	 */
	public void setFlightStatus(FlightStatus flightStatus) {
		this.flightStatus = FlightStatusImpl.nonNull(flightStatus);
	}

	public FlightStatus getArrivalFlightStatus() {
		return arrivalFlightStatus;
	}

	public void setArrivalFlightStatus(FlightStatus arrivalFlightStatus) {
		this.arrivalFlightStatus = FlightStatusImpl.nonNull(arrivalFlightStatus);
	}

	public boolean isConnectionFlightForFight(Flight flight) {
		/*
		 	criteria for a connection flight :
		 	1. the destination airport of this flight is the same as the origin airport of the given flight
		 	2. the given flight departs less than 12 hours after this flight arrives
		 */

		boolean isConnectionFlight = false;

		FlightLeg flightLeg = getFirstLeg();
		FlightLeg inFlightLeg = flight.getFirstLeg();

		// equals is called on this leg's destination code, so that code must not be null, and a
		// null origin code on the other leg gives false.
		if ( (flightLeg != null && inFlightLeg != null) && (flightLeg.getDestinationAirportCode().equals(inFlightLeg.getOriginAirportCode()))){
			// The UTC gap is cut to whole hours by integer division, so 11h59m gives 11 and counts
			// as a connection while 12h30m gives 12 and does not; a negative gap, such as -3 when
			// the other flight leaves before this one lands, also counts, and a null UTC date
			// throws.
			long flightTimeDifference = (inFlightLeg.getDatedItemStartDateUTC().getTime() - flightLeg.getDatedItemEndDateUTC().getTime()) / (1000*60*60);
			if ( flightTimeDifference < 12){
				isConnectionFlight = true;
			}
		}

		return isConnectionFlight;
	}

	/**
	 * Returns the milliseconds from this flight's arrival to the given flight's departure, using
	 * UIDetailsFactory's most relevant dates chosen according to the gold setting; the result is 0
	 * when either flight has no legs.
	 */
	public int getTimeBetweenFlights(Flight flight) {
		int timeBetweenFlightInMillis = 0;

		FlightLeg flightLeg = getFirstLeg();
		FlightLeg inFlightLeg = flight.getFirstLeg();

		if ((flightLeg != null && inFlightLeg != null)){
			boolean isGold= SettingsManager.getInstance(ApplicationContextHolder.get()).isGold();
			Date arrivalDate = UIDetailsFactory.getMostRelevantDestinationDate(this,isGold);
			Date departureDate = UIDetailsFactory.getMostRelevantOriginalDate(flight, isGold);
			// The long difference is clamped to the int range before the cast, so gaps longer than
			// about 24.8 days become Integer.MAX_VALUE; a 3-hour gap of 10,800,000 ms fits
			// unchanged.
			timeBetweenFlightInMillis = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, departureDate.getTime() - arrivalDate.getTime()));
		}

		return timeBetweenFlightInMillis;
	}

	/**
	 * A flight without a start date is neither after nor before any date, since both checks return
	 * false on null.
	 */
	@Override
	public boolean isItemStartsAfter(Date date) {
		return getDatedItemStartDate() != null && getDatedItemStartDate().after(date);
	}

	@Override
	public boolean isItemStartsBefore(Date date) {
		return getDatedItemStartDate() != null && getDatedItemStartDate().before(date);
	}
}
