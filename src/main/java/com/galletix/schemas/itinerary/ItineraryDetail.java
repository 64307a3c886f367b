/*
 * Holds the details of one trip segment as a TimedRecord: titles, contact data, place fields,
 * dates, and a broad set of flight-leg fields, all stored by plain setters and read back by
 * getters. Several flight setters also write shared general fields. setAirlineCode overwrites code
 * and reference, setNumber writes count and flightNumber, and the two airport-code setters share
 * label and tag, so the last call decides which value survives. The four TimedRecord date getters
 * map onto startDate, arrival, endDate and departure. Apart from setNumber turning an integer into
 * text, nothing converts or validates values.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class ItineraryDetail extends TimedRecord
{
	/**
	 * Booking code with its own getter and setter, unrelated to the flight confirmationNumber
	 * below.
	 */
	protected String bookingCode;
	protected Long sourceId;
	protected Long targetId;
	protected String title;
	protected String subtitle;
	protected String city;
	protected String country;
	protected String address;
	protected String phone;
	protected String email;
	protected String fax;
	protected String ticketNumber;
	protected String notes;

	protected String status;
	/**
	 * The only private field here, so subclasses reach it only through getCheckInData and
	 * setCheckInData.
	 */
	private CheckInData checkInData;
	/**
	 * Also overwritten by setAirlineCode, like code below.
	 */
	protected String reference;
	protected String code;
	/**
	 * Also written by setNumber, which keeps count and flightNumber in step.
	 */
	protected Integer count;
	/**
	 * Shared with the origin airport code: setLabel and setOriginAirportCode write the same field.
	 */
	protected String label;
	protected Location origin;
	protected Date startDate;
	protected Date endDate;
	/**
	 * Shared with the destination airport code: setTag and setDestinationAirportCode write the
	 * same field.
	 */
	protected String tag;
	protected Location destination;
	protected Date arrival;
	protected Date departure;
	protected String note;
	protected String remark;
	protected String extra;
	protected String region;
	protected String district;
	protected String zone;
	/**
	 * Read by both getDuration and getDurationMinutes with no unit conversion.
	 */
	protected Integer duration;
	protected String rating;
	protected String gateway;
	protected String seat;
	protected String terminal;
	protected String carrier;
	/**
	 * Flight number as text; setFlightNumber and setNumber both write it.
	 */
	protected String flightNumber;
	protected String airline;
	protected String vendor;

	public String getExtra()
	{
		return extra;
	}

	public void setAirline(String value)
	{
		this.airline = value;
	}

	public String getRegion()
	{
		return region;
	}

	public void setVendor(String value)
	{
		this.vendor = value;
	}

	public String getDistrict()
	{
		return district;
	}

	public void setBookingCode(String value)
	{
		this.bookingCode = value;
	}

	public String getZone()
	{
		return zone;
	}

	public void setTicketNumber(String value)
	{
		this.ticketNumber = value;
	}

	public Integer getDuration()
	{
		return duration;
	}

	public String getGateway()
	{
		return gateway;
	}

	public String getSeat()
	{
		return seat;
	}

	public String getTerminal()
	{
		return terminal;
	}

	public String getCarrier()
	{
		return carrier;
	}

	public String getFlightNumber()
	{
		return flightNumber;
	}

	public String getAirline()
	{
		return airline;
	}

	public String getVendor()
	{
		return vendor;
	}

	public String getBookingCode()
	{
		return bookingCode;
	}

	public void setCheckInData(CheckInData value)
	{
		this.checkInData = value;
	}

	public void setOrigin(Location value)
	{
		this.origin = value;
	}

	public void setCount(Integer value)
	{
		this.count = value;
	}

	public void setSourceId(Long value)
	{
		this.sourceId = value;
	}

	public void setTitle(String value)
	{
		this.title = value;
	}

	public void setStartDate(Date value)
	{
		this.startDate = value;
	}

	/**
	 * The date overrides are final; the start date is the startDate field, read through
	 * getStartDate4.
	 */
	@Override
	public final Date getStartDate()
	{
		return this.getStartDate4();
	}

	/**
	 * The end date is the arrival field, not the endDate field.
	 */
	@Override
	public final Date getEndDate()
	{
		return this.getArrival();
	}

	/**
	 * The local start date is the endDate field, read through getEndDate4.
	 */
	@Override
	public final Date getStartDateLocal()
	{
		return this.getEndDate4();
	}

	/**
	 * The local end date is the departure field.
	 */
	@Override
	public final Date getEndDateLocal()
	{
		return this.getDeparture();
	}

	public void setDestination(Location value)
	{
		this.destination = value;
	}

	public void setDuration(Integer value)
	{
		this.duration = value;
	}

	public void setTargetId(Long value)
	{
		this.targetId = value;
	}

	public void setSubtitle(String value)
	{
		this.subtitle = value;
	}

	public void setEndDate(Date value)
	{
		this.endDate = value;
	}

	public void setCity(String value)
	{
		this.city = value;
	}

	public void setArrival(Date value)
	{
		this.arrival = value;
	}

	public void setCountry(String value)
	{
		this.country = value;
	}

	public void setDeparture(Date value)
	{
		this.departure = value;
	}

	public CheckInData getCheckInData()
	{
		return this.checkInData;
	}

	public void setAddress(String value)
	{
		this.address = value;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setPhone(String value)
	{
		this.phone = value;
	}

	public String getSubtitle()
	{
		return this.subtitle;
	}

	public void setEmail(String value)
	{
		this.email = value;
	}

	public String getCity()
	{
		return this.city;
	}

	public void setFax(String value)
	{
		this.fax = value;
	}

	public String getCountry()
	{
		return this.country;
	}

	public void setNotes(String value)
	{
		this.notes = value;
	}

	public String getAddress()
	{
		return this.address;
	}

	public void setStatus(String value)
	{
		this.status = value;
	}

	public String getPhone()
	{
		return this.phone;
	}

	public void setReference(String value)
	{
		this.reference = value;
	}

	public String getEmail()
	{
		return this.email;
	}

	public void setCode(String value)
	{
		this.code = value;
	}

	public String getFax()
	{
		return this.fax;
	}

	public void setLabel(String value)
	{
		this.label = value;
	}

	public String getNotes()
	{
		return this.notes;
	}

	public void setTag(String value)
	{
		this.tag = value;
	}

	public String getStatus()
	{
		return this.status;
	}

	public void setNote(String value)
	{
		this.note = value;
	}

	public String getReference()
	{
		return this.reference;
	}

	public void setRemark(String value)
	{
		this.remark = value;
	}

	public String getCode()
	{
		return this.code;
	}

	public void setExtra(String value)
	{
		this.extra = value;
	}

	public Integer getCount()
	{
		return this.count;
	}

	public void setRegion(String value)
	{
		this.region = value;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setDistrict(String value)
	{
		this.district = value;
	}

	public Location getOrigin()
	{
		return this.origin;
	}

	public void setZone(String value)
	{
		this.zone = value;
	}

	/**
	 * Raw startDate field, the value behind getStartDate.
	 */
	public Date getStartDate4()
	{
		return this.startDate;
	}

	public void setRating(String value)
	{
		this.rating = value;
	}

	/**
	 * Raw endDate field, the value behind getStartDateLocal rather than getEndDate.
	 */
	public Date getEndDate4()
	{
		return this.endDate;
	}

	public void setGateway(String value)
	{
		this.gateway = value;
	}

	public String getTag()
	{
		return this.tag;
	}

	public void setSeat(String value)
	{
		this.seat = value;
	}

	public Location getDestination()
	{
		return this.destination;
	}

	public void setTerminal(String value)
	{
		this.terminal = value;
	}

	public Date getArrival()
	{
		return this.arrival;
	}

	public void setCarrier(String value)
	{
		this.carrier = value;
	}

	public Date getDeparture()
	{
		return this.departure;
	}

	public void setFlightNumber(String value)
	{
		this.flightNumber = value;
	}

	// Flight leg details (FlightLegParser).
	protected String meal;
	/**
	 * The per-end gate and terminal fields are separate from the single gateway and terminal
	 * fields above.
	 */
	protected String originGate;
	protected String destinationGate;
	protected String originTerminal;
	protected String destinationTerminal;
	/**
	 * Separate from the airline field above; setAirlineName does not touch it.
	 */
	protected String airlineName;
	protected String airlineCode;
	protected String aircraft;
	protected String baggagePrice;
	protected String baggageCurrency;
	protected String baggageAllowedAmount;
	protected String baggageAllowedWeight;
	protected String lastCheckin;
	protected String checkIn;
	protected String confirmationNumber;
	protected String currency;
	protected String price;
	protected String eticket;
	protected String fareType;
	protected String membershipName;
	protected String membershipNumber;
	protected String mileage;
	protected Long nextId;
	protected String operatingNumber;
	protected String operatingAirlineName;
	protected String operatingAirlineCode;
	public void setMeal(String value) { this.meal = value; }
	public String getMeal() { return this.meal; }
	public void setOriginGate(String value) { this.originGate = value; }
	public String getOriginGate() { return this.originGate; }
	public void setDestinationGate(String value) { this.destinationGate = value; }
	public String getDestinationGate() { return this.destinationGate; }
	public void setOriginTerminal(String value) { this.originTerminal = value; }
	public String getOriginTerminal() { return this.originTerminal; }
	public void setDestinationTerminal(String value) { this.destinationTerminal = value; }
	public String getDestinationTerminal() { return this.destinationTerminal; }
	public void setAirlineName(String value) { this.airlineName = value; }
	public String getAirlineName() { return this.airlineName; }
	/**
	 * Writes three fields at once: after setCode("X") then setAirlineCode("LH"), getCode,
	 * getReference and getAirlineCode all return "LH".
	 */
	public void setAirlineCode(String value) { this.code = value; this.reference = value; this.airlineCode = value; }
	public String getAirlineCode() { return this.airlineCode; }
	/**
	 * The equipment setter stores into aircraft, read back by getAircraft.
	 */
	public void setEquipment(String value) { this.aircraft = value; }
	public String getAircraft() { return this.aircraft; }
	public void setBaggagePrice(String value) { this.baggagePrice = value; }
	public String getBaggagePrice() { return this.baggagePrice; }
	public void setBaggageCurrency(String value) { this.baggageCurrency = value; }
	public String getBaggageCurrency() { return this.baggageCurrency; }
	public void setBaggageAllowedAmount(String value) { this.baggageAllowedAmount = value; }
	public String getBaggageAllowedAmount() { return this.baggageAllowedAmount; }
	public void setBaggageAllowedWeight(String value) { this.baggageAllowedWeight = value; }
	public String getBaggageAllowedWeight() { return this.baggageAllowedWeight; }
	public void setLastCheckin(String value) { this.lastCheckin = value; }
	/**
	 * Reads the value of setLastCheckin, which is distinct from the checkIn field written by
	 * setCheckIn.
	 */
	public String getBaggageLastCheckIn() { return this.lastCheckin; }
	public void setCheckIn(String value) { this.checkIn = value; }
	public void setConfirmationNumber(String value) { this.confirmationNumber = value; }
	public String getConfirmationNumber() { return this.confirmationNumber; }
	public void setCurrency(String value) { this.currency = value; }
	public String getCurrency() { return this.currency; }
	public void setPrice(String value) { this.price = value; }
	public String getPrice() { return this.price; }
	public void setEticket(String value) { this.eticket = value; }
	public String getETicket() { return this.eticket; }
	public void setFareType(String value) { this.fareType = value; }
	/**
	 * The flight class is the fare type text stored by setFareType.
	 */
	public String getFlightClass() { return this.fareType; }
	public void setMembershipName(String value) { this.membershipName = value; }
	public String getMembershipProgram() { return this.membershipName; }
	public void setMembershipNumber(String value) { this.membershipNumber = value; }
	public String getMembershipNumber() { return this.membershipNumber; }
	public void setMileage(String value) { this.mileage = value; }
	public String getMembershipLevel() { return this.mileage; }
	public void setNextId(Long value) { this.nextId = value; }
	public void setOperatingNumber(String value) { this.operatingNumber = value; }
	public String getOperatingFlightNumber() { return this.operatingNumber; }
	public void setOperatingAirlineName(String value) { this.operatingAirlineName = value; }
	public String getOperatingAirlineName() { return this.operatingAirlineName; }
	public void setOperatingAirlineCode(String value) { this.operatingAirlineCode = value; }
	/**
	 * Shares label with setLabel, so whichever of the two runs last wins.
	 */
	public void setOriginAirportCode(String value) { this.label = value; }
	public String getOriginAirportCode() { return this.label; }
	/**
	 * Shares tag with setTag, so whichever of the two runs last wins.
	 */
	public void setDestinationAirportCode(String value) { this.tag = value; }
	public String getDestinationAirportCode() { return this.tag; }

	/** The flight number, kept as text. */
	public void setNumber(Integer value) { this.count = value; this.flightNumber = value == null ? null : value.toString(); }
	/**
	 * Returns the text from setNumber or setFlightNumber, whichever ran last: setNumber(1234)
	 * gives "1234" and count 1234, setNumber(null) clears both, and setFlightNumber changes only
	 * the text.
	 */
	public String getNumber() { return this.flightNumber; }
	public Integer getDurationMinutes() { return this.duration; }
}
