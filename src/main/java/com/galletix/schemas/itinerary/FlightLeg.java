package com.galletix.schemas.itinerary;

import java.util.Date;

/**
 * 
 *         A single flight leg with its schedule, locations and booking details.
 * 
 */
public class FlightLeg extends StartEndDatedItemHelper {

	/**
	 * Each leg carries both a local and a UTC time for each end, and the final dated-item getters
	 * below map onto them.
	 */
	protected String airlineCode;
	protected String airlineName;
	protected Integer number;
	protected String originAirportCode;
	/**
	 * Flight.getSpecificLocation reads originLocation and destinationLocation as fields, so
	 * renaming them affects Flight.
	 */
	protected Location originLocation;
	/**
	 * originDateTime is the non-UTC value returned by getDatedItemStartDate. originDateTimeUTC is
	 * what the UTC getter and Flight's connection check use.
	 */
	protected Date originDateTime;
	protected Date originDateTimeUTC;
	protected String destinationAirportCode;
	/**
	 * These four fields back Flight's departure and arrival terminal and gate accessors. The
	 * separate terminal field is not read by those accessors.
	 */
	protected String originTerminal;
	protected String destinationTerminal;
	protected String originGate;
	protected String destinationGate;
	protected Location destinationLocation;
	protected Date destinationDateTime;
	protected Date destinationDateTimeUTC;
	/**
	 * Baggage, price, mileage and check-in text are kept as strings, with no parsing or unit
	 * handling in this class.
	 */
	protected String baggageAllowedAmount;
	protected String baggageAllowedWeight;
	/**
	 * checkIn and duration are plain integers; this class sets no unit or range for them.
	 */
	protected Integer checkIn;
	protected String terminal;
	protected String seat;
	protected String fareType;
	protected String eticket;
	protected String confirmationNumber;
	protected Integer duration;
	protected String notes;
	protected String price;
	protected String currency;
	protected String equipment;
	protected String meal;
	protected String membershipName;
	protected String membershipNumber;
	protected String operatingAirlineCode;
	protected String operatingNumber;
	protected String operatingAirlineName;
	protected String mileage;
	protected String lastCheckIn;
	protected String baggagePrice;
	protected String baggageCurrency;
	/**
	 * nextFlightId is stored as a plain value and nothing in this class resolves it to another
	 * leg.
	 */
	protected Long id;
	protected Long nextFlightId;
	

	/**
	 * None of the accessors below validate their values. Setters store the given reference, so
	 * Date and Location objects are shared with the caller.
	 */
	public String getMembershipNumber() {
		return membershipNumber;
	}
	
    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }
    
    public String getMembershipName() {
        return membershipName;
    }
    
    public void setMembershipName(String membershipName) {
        this.membershipName = membershipName;
    }
    
    public String getMileage() {
        return mileage;
    }
    
    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
    
    public String getLastCheckIn() {
        return lastCheckIn;
    }
    
    public void setLastCheckIn(String lastCheckIn) {
        this.lastCheckIn = lastCheckIn;
    }
    
    public String getBaggagePrice() {
        return baggagePrice;
    }
    
    public void setBaggagePrice(String baggagePrice) {
        this.baggagePrice = baggagePrice;
    }
    
    public String getBaggageCurrency() {
        return baggageCurrency;
    }
    
    public void setBaggageCurrency(String baggageCurrency) {
        this.baggageCurrency = baggageCurrency;
    }
    
    public String getBaggageAllowedAmount() {
        return baggageAllowedAmount;
    }
    
    public void setBaggageAllowedAmount(String baggageAllowedAmount) {
        this.baggageAllowedAmount = baggageAllowedAmount;
    }
    
    
    public String getBaggageAllowedWeight() {
        return baggageAllowedWeight;
    }
    
    public void setBaggageAllowedWeight(String baggageAllowedWeight) {
        this.baggageAllowedWeight = baggageAllowedWeight;
    }
    

    /**
     * Gets the value of the operatingAirlineName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperatingAirlineName() {
        return operatingAirlineName;
    }

    /**
     * Sets the value of the operatingAirlineName property.
     * 
     * @param operatingAirlineName
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperatingAirlineName(String operatingAirlineName) {
        this.operatingAirlineName = operatingAirlineName;
    }

	
 
	/**
	 * Gets the value of the operatingNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOperatingNumber() {
		return operatingNumber;
	}

	/**
	 * Sets the value of the operatingNumber property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOperatingNumber(String value) {
		this.operatingNumber = value;
	}


	/**
	 * Gets the value of the airlineCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAirlineCode() {
		return airlineCode;
	}

	/**
	 * Sets the value of the airlineCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setAirlineCode(String value) {
		this.airlineCode = value;
	}

	/**
	 * Gets the value of the airlineName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAirlineName() {
		return airlineName;
	}

	/**
	 * Sets the value of the airlineName property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setAirlineName(String value) {
		this.airlineName = value;
	}

	/**
	 * Gets the value of the number property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getNumber() {
		return number;
	}

	/**
	 * Sets the value of the number property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setNumber(Integer value) {
		this.number = value;
	}

	/**
	 * Gets the value of the originAirportCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOriginAirportCode() {
		return originAirportCode;
	}

	/**
	 * Sets the value of the originAirportCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOriginAirportCode(String value) {
		this.originAirportCode = value;
	}

	/**
	 * Gets the value of the originLocation property.
	 * 
	 * @return possible object is {@link Location }
	 * 
	 */
	public Location getOriginLocation() {
		return originLocation;
	}

	/**
	 * Sets the value of the originLocation property.
	 * 
	 * @param value allowed object is {@link Location }
	 * 
	 */
	public void setOriginLocation(Location value) {
		this.originLocation = value;
	}

	/**
	 * Gets the value of the originDateTime property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getOriginDateTime() {
		return originDateTime;
	}

	/**
	 * Sets the value of the originDateTime property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setOriginDateTime(Date value) {
		// Flight.setDepartureScheduled writes through here on the first leg.
		this.originDateTime = value;
	}

	/**
	 * Gets the value of the originDateTimeUTC property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getOriginDateTimeUTC() {
		return originDateTimeUTC;
	}

	/**
	 * Sets the value of the originDateTimeUTC property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setOriginDateTimeUTC(Date value) {
		// The UTC value is independent of the local one, and setting one never updates the other.
		this.originDateTimeUTC = value;
	}

	/**
	 * Gets the value of the destinationAirportCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDestinationAirportCode() {
		// Flight.isConnectionFlightForFight compares this code with the next flight's origin code
		// using equals.
		return destinationAirportCode;
	}

	/**
	 * Sets the value of the destinationAirportCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDestinationAirportCode(String value) {
		this.destinationAirportCode = value;
	}

	/**
	 * Gets the value of the destinationLocation property.
	 * 
	 * @return possible object is {@link Location }
	 * 
	 */
	public Location getDestinationLocation() {
		return destinationLocation;
	}

	/**
	 * Sets the value of the destinationLocation property.
	 * 
	 * @param value allowed object is {@link Location }
	 * 
	 */
	public void setDestinationLocation(Location value) {
		this.destinationLocation = value;
	}

	/**
	 * Gets the value of the destinationDateTime property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getDestinationDateTime() {
		return destinationDateTime;
	}

	/**
	 * Sets the value of the destinationDateTime property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setDestinationDateTime(Date value) {
		// Flight.setArrivalScheduled writes through here on the first leg.
		this.destinationDateTime = value;
	}

	/**
	 * Gets the value of the destinationDateTimeUTC property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getDestinationDateTimeUTC() {
		return destinationDateTimeUTC;
	}

	/**
	 * Sets the value of the destinationDateTimeUTC property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setDestinationDateTimeUTC(Date value) {
		this.destinationDateTimeUTC = value;
	}

	/**
	 * Gets the value of the checkIn property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCheckIn() {
		return checkIn;
	}

	/**
	 * Sets the value of the checkIn property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setCheckIn(Integer value) {
		this.checkIn = value;
	}

	/**
	 * Gets the value of the terminal property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTerminal() {
		return terminal;
	}

	/**
	 * Sets the value of the terminal property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setTerminal(String value) {
		this.terminal = value;
	}

	/**
	 * Gets the value of the seat property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSeat() {
		return seat;
	}

	/**
	 * Sets the value of the seat property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setSeat(String value) {
		this.seat = value;
	}

	/**
	 * Gets the value of the fareType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFareType() {
		return fareType;
	}

	/**
	 * Sets the value of the fareType property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setFareType(String value) {
		this.fareType = value;
	}

	/**
	 * Gets the value of the eticket property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEticket() {
		return eticket;
	}

	/**
	 * Sets the value of the eticket property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setEticket(String value) {
		this.eticket = value;
	}

	/**
	 * Gets the value of the confirmationNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	/**
	 * Sets the value of the confirmationNumber property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setConfirmationNumber(String value) {
		this.confirmationNumber = value;
	}

	/**
	 * Gets the value of the duration property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getDuration() {
		return duration;
	}

	/**
	 * Sets the value of the duration property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setDuration(Integer value) {
		this.duration = value;
	}

	/**
	 * Gets the value of the notes property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Sets the value of the notes property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setNotes(String value) {
		this.notes = value;
	}

	/**
	 * Gets the value of the originTerminal property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOriginTerminal() {
		return originTerminal;
	}

	/**
	 * Sets the value of the originTerminal property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOriginTerminal(String value) {
		// Flight.setDepartureTerminal writes here on the first leg, and
		// Flight.getDepartureTerminal reads it back.
		this.originTerminal = value;
	}

	/**
	 * Gets the value of the destinationTerminal property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDestinationTerminal() {
		return destinationTerminal;
	}

	/**
	 * Sets the value of the destinationTerminal property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDestinationTerminal(String value) {
		this.destinationTerminal = value;
	}

	/**
	 * Gets the value of the originGate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOriginGate() {
		return originGate;
	}

	/**
	 * Sets the value of the originGate property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOriginGate(String value) {
		// Flight.setDepartureGate writes here on the first leg, and Flight.getDepartureGate reads
		// it back.
		this.originGate = value;
	}

	/**
	 * Gets the value of the destinationGate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDestinationGate() {
		return destinationGate;
	}

	/**
	 * Sets the value of the destinationGate property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setDestinationGate(String value) {
		// Flight.setArrivalGate writes here on the first leg, and Flight.getArrivalGate reads it
		// back.
		this.destinationGate = value;
	}

	/**
	 * Gets the value of the price property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * Sets the value of the price property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setPrice(String value) {
		this.price = value;
	}

	/**
	 * Gets the value of the currency property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * Sets the value of the currency property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setCurrency(String value) {
		this.currency = value;
	}

	/**
	 * Gets the value of the equipment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getEquipment() {
		return equipment;
	}

	/**
	 * Sets the value of the equipment property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setEquipment(String value) {
		this.equipment = value;
	}

	/**
	 * Gets the value of the meal property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMeal() {
		return meal;
	}

	/**
	 * Sets the value of the meal property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setMeal(String value) {
		this.meal = value;
	}

	/**
	 * Gets the value of the operatingAirlineCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getOperatingAirlineCode() {
		return operatingAirlineCode;
	}

	/**
	 * Sets the value of the operatingAirlineCode property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setOperatingAirlineCode(String value) {
		this.operatingAirlineCode = value;
	}

	/**
	 * Gets the value of the nextFlightId property.
     * @return 
     * 		possible object is {@link Long }
	 * 
	 */
	public Long getNextFlightId() {
		return nextFlightId;
	}

	/**
	 * Sets the value of the nextFlightId property.
     * 
	 * @param value allowed object is {@link Long }
	 * 
	 */
	public void setNextFlightId(Long value) {
		this.nextFlightId = value;
	}
	
    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setId(Long value) {
        this.id = value;
    }
	

	/**
	 * These overrides are final, so subclasses cannot change how a leg maps to the dated-item
	 * start and end.
	 */
	@Override
	public final Date getDatedItemStartDate() {
		return getOriginDateTime(); 
	}

	@Override
	public final Date getDatedItemEndDate() {
		return getDestinationDateTime();
	}

	/**
	 * This UTC pair feeds Flight.getDatedItemStartDateUTC and getDatedItemEndDateUTC for the first
	 * leg.
	 */
	@Override
	public final Date getDatedItemStartDateUTC() {
		return getOriginDateTimeUTC(); 
	}

	@Override
	public final Date getDatedItemEndDateUTC() {
		return getDestinationDateTimeUTC();
	}
}
