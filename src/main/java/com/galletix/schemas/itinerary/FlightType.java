/*
 * Models a flight as a lazily created list of ItineraryDetail legs plus booking, status and audit
 * fields. The four date overrides, resolveLocation and the first-leg accessors all go through
 * getFirstLeg and act on element 0, returning null or doing nothing when the list is empty.
 * isConnectingTo and computeLayoverMillis pair this flight's first leg with another flight's first
 * leg, to judge a connection or to measure the gap between them. Many accessors use names that
 * differ from the field they touch, so the field read or written is noted where it matters.
 */
package com.galletix.schemas.itinerary;

import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.ui.itembase.ItemTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlightType  extends AbstractTripItem {

    private ArrayList<ItineraryDetail> legs;
    private String clientId2;
    private String confirmationNumber2;
    private Date creationDate;
    private Date lastUpdate2;
    private String flightNumber;
    private String pnr3;
    private Date startTime;
    private Date endTime;
    private String status;
    private String notes3;
    private String creator2;
    /**
     * Both statuses start at FlightStatusImpl.DEFAULT, and their setters pass each new value
     * through FlightStatusImpl.orDefault before storing it.
     */
    private ItineraryLabels departureStatus = FlightStatusImpl.DEFAULT;
    private ItineraryLabels arrivalStatus = FlightStatusImpl.DEFAULT;

    
    @Override
    public Location resolveLocation(boolean isStart) {
		// Only the first leg is read, so for a multi-leg flight the end location is that leg's
		// destination, not the last leg's; with no legs the result is null.
		ItineraryDetail flight = getFirstLeg();
		if (flight != null) {
			return isStart ? flight.origin : flight.destination;
		}
		return null;
    }
    
    public void addLeg(ItineraryDetail itineraryLeg) {
        // Null legs are ignored, and the list is created on the first real add, so a flight that
        // never gets a leg keeps legs null until getLegs runs.
        if (itineraryLeg != null) {
            ArrayList<ItineraryDetail> list = legs;
            if (list == null) {
                list = new ArrayList<ItineraryDetail>();
                legs = list;
            }
            list.add(itineraryLeg);
        }
    }
    
    public void setDepartureStatus(final ItineraryLabels newStatus) {
    	departureStatus = FlightStatusImpl.orDefault(newStatus);
    }

	/**
	 * @param that
	 * @return true if the first leg of that flight follows on from the first leg of this one within 12 hours
	 */
	public boolean isConnectingTo(FlightType that) {
		ItineraryDetail thisLeg = getFirstLeg();
		ItineraryDetail thatLeg = that.getFirstLeg();
		// that must be non-null. Both first legs must exist, and this leg's tag must equal that
		// leg's label. The gap runs from this leg's getEndDateLocal to that leg's
		// getStartDateLocal in whole hours, with long division truncating toward zero: 11 h 59 min
		// gives 11 and passes, while 12 h 0 min gives 12 and fails. A negative gap is also below
		// 12 and passes.
		return thisLeg != null && thatLeg != null &&
				thisLeg.getTag().equals(thatLeg.getLabel()) &&
			(thatLeg.getStartDateLocal().getTime()  - thisLeg.getEndDateLocal().getTime()) / 3600000L < 12L;
	}    

	@Override
	public int getItemType() {
		// Fixed type code for this class; CarRental returns 1.
		return 2;
	}

    @Override
    public String getTypeName() {
    	return "Flight";
    }
    
	@Override
	public final Date getStartDate() {
		// The four date overrides each read a different field of the first leg (getStartDate4,
		// getArrival, getEndDate4 and getDeparture), and each yields null without legs.
		ItineraryDetail itemStartTime = getFirstLeg();
		return itemStartTime == null ? null : itemStartTime.getStartDate4();
	}
	
	@Override
	public final Date getEndDate() {
		ItineraryDetail itemEndTime = getFirstLeg();
		return itemEndTime == null ? null : itemEndTime.getArrival();
	}
	
	@Override
	public final Date getStartDateLocal() {
		ItineraryDetail itemStartTime = getFirstLeg();
		return itemStartTime == null ? null : itemStartTime.getEndDate4();
	}
	
	@Override
	public final Date getEndDateLocal() {
		ItineraryDetail itemEndTime = getFirstLeg();
		return itemEndTime == null ? null : itemEndTime.getDeparture();
	}
    
	public int computeLayoverMillis(FlightType nextFlight) {
		int gapMillis = 0;
		ItineraryDetail first = getFirstLeg();
		ItineraryDetail second = nextFlight.getFirstLeg();
		if (first != null && second != null) {
			// Both bounds come from ItemTimeUtils, using the app's 24-hour setting, rather than
			// from the legs themselves; the legs only decide whether to compute at all, leaving 0
			// when either flight has none. nextFlight must be non-null.
			boolean twentyFour = AppSettings.getInstance(AppContext.getContext()).isTwentyFourHour();
			final Date oldEnd = ItemTimeUtils.getEndTimeOption(this, twentyFour);
			final Date newBegin = ItemTimeUtils.getStartTimeOption(nextFlight, twentyFour);
			// The long difference is narrowed to int, which holds only about ±24.8 days
			// (2,147,483,647 ms), so a larger gap wraps around. A positive value means nextFlight
			// starts after this flight ends.
			gapMillis = (int)(newBegin.getTime() - oldEnd.getTime());
		}
		return gapMillis;
	}

	public void setArrivalStatus(final ItineraryLabels newStatus) {
		arrivalStatus = FlightStatusImpl.orDefault(newStatus);
	}
	
	/**
	 * The first-leg setters do nothing when there are no legs; they never create one.
	 */
	public void setFirstLegStart(Date date) {
		ItineraryDetail leg = getFirstLeg();
		if (leg != null) {
			leg.setStartDate(date);
		}
	}
	
	/**
	 * @param date
	 */
	public void setCreationDate(Date date) {
		creationDate = date;
	}
	
	public void setStartTime(Date date) {
		startTime = date;
	}

	/**
	 * @return the legs, created empty when not set
	 */
	public List<ItineraryDetail> getLegs() {
		// Even read-only calls through getFirstLeg leave legs non-null. The live field is
		// returned, so adding to the returned list adds legs to this flight.
		if (legs == null) {
			legs = new ArrayList<ItineraryDetail>();
		}
		return this.legs;
	}
	
	public final ItineraryDetail getFirstLeg() {
		List<ItineraryDetail> children = getLegs();
		// With no legs this gives null, and each caller in this class checks for that before
		// touching the leg.
		return children.isEmpty() ? null : children.get(0);
	}

	/**
	 * Sets the value of the clientId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClientId(String value) {
		this.clientId2 = value;
	}
	
    /**
     * Gets the value of the flightNumber property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFlightNumber() {
        return flightNumber;
    }

    /**
     * Gets the value of the pnr property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPnr2() {
        return pnr3;
    }

	/**
	 * Sets the value of the confirmationNumber property.
	 * 
	 * @param confirmationNumber2
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfirmationNumber2(String confirmationNumber2) {
		this.confirmationNumber2 = confirmationNumber2;
	}

    public void setLastUpdate2(Date lastUpdate2) {
		this.lastUpdate2 = lastUpdate2;
	}

	/**
   	 * Gets the value of the confirmationNumber property.
   	 * 
   	 * @return possible object is {@link String }
   	 * 
   	 */
   	public String getConfirmationNumber2() {
   		return confirmationNumber2;
   	}


	public Date getFirstLegStart() {
		ItineraryDetail leg = getFirstLeg();
		return leg == null ? null : leg.getStartDate4();
	}

	public void setFirstLegEnd(Date date) {
		ItineraryDetail leg = getFirstLeg();
		if (leg != null) {
			leg.setArrival(date);
		}
	}
	
	public void setFirstLegCode(String code) {
		ItineraryDetail leg = getFirstLeg();
		if (leg != null) {
			leg.setGateway(code);
		}
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setEndTime(Date date) {
		endTime = date;
	}

	public void setFlightNumber(String flightNo) {
		flightNumber = flightNo;
		
	}

	public String getFirstLegCode() {
		ItineraryDetail leg = getFirstLeg();
		return leg == null ? null : leg.getGateway();
	}

	/**
	 * Stores the name in the leg's seat field.
	 */
	public void setFirstLegName(String name) {
		ItineraryDetail leg = getFirstLeg();
		if (leg != null) {
			leg.setSeat(name);
		}
	}
	
	public String getFirstLegAlias() {
		ItineraryDetail leg = getFirstLeg();
		return leg == null ? null : leg.getCarrier();
	}

	public void setFirstLegAlias(String alias) {
		ItineraryDetail leg = getFirstLeg();
		if (leg != null) {
			leg.setCarrier(alias);
		}
	}
	
	public String getNotes2() {
   		return notes3;
   	}


   	public void setNotes2(String notes2) {
   		this.notes3 = notes2;
	}
   	
	/**
	 * Returns the leg's carrier, the same field getFirstLegAlias returns.
	 */
	public String getFirstLegStatus() {
		ItineraryDetail leg = getFirstLeg();
		return leg == null ? null : leg.getCarrier();
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreator2() {
		return creator2;
	}


	/**
	 * Writes the leg's terminal, the field getFirstLegOrigin reads back.
	 */
	public void setFirstLegCreator(String creatorId) {
		ItineraryDetail leg = getFirstLeg();
		if (leg != null) {
			leg.setTerminal(creatorId);
		}
	}
	
	public Date getStartTime() {
		return startTime;
	}


	public void setPnr3(String pnr) {
		pnr3 = pnr;
		
	}


	public String getStatus() {
		return status;
	}

	public void setCreator2(String creator2) {
		this.creator2 = creator2;
	}


	public Date getLastUpdate2() {
		return lastUpdate2;	}


	public String getFirstLegOrigin() {
		ItineraryDetail leg = getFirstLeg();
		return leg == null ? null : leg.getTerminal();
	}

	public Date getFirstLegEnd() {
		ItineraryDetail leg = getFirstLeg();
		return leg == null ? null : leg.getArrival();
	}
	
	public Date getEndTime() {
		return endTime;
	}


	public ItineraryLabels getDepartureStatus() {
		return departureStatus;
	}


	public ItineraryLabels getArrivalStatus() {
		return arrivalStatus;
	}

    @Override
    public String toString() {
        // Prints legs and fields not declared in this class, such as clientId, pnr and notes,
        // rather than this class's clientId2, confirmationNumber2, pnr3 or notes3. legs prints
        // null if no leg was ever added or read.
        return "FlightType [flightLeg="
                + legs + ", clientId="
                + clientId + ", confirmationNumber="
                + confirmationNumber + ", contacts="
                + contacts + ", creator="
                + creator + ", creatorId="
                + creatorId + ", events="
                + events + ", id="
                + id + ", lastModifier="
                + lastModifier + ", lastModifierId="
                + lastModifierId + ", lastUpdate="
                + lastUpdate + ", notes="
                + notes + ", pnr="
                + pnr + ", state="
                + state + ", version="
                + version + "]";
    }

    // Flight status and booking details (FlightParser, push updates).
    private String activityStatus;
    private String timeStatus;
    private Date bookingDate;
    private String bookingWebsiteName;
    private String bookingWebsiteUrl;
    private String bookingWebsitePhoneNumber;
    private String bookingConfirmationNumber;
    private String bookingItineraryNumber;
    private String baggageClaim;
    private String departurePreviousTerminal;
    private String departurePreviousGate;
    private String arrivalPreviousTerminal;
    private String arrivalPreviousGate;
    private Date departureActual;
    private Date departureEstimated;
    private Date arrivalActual;
    private Date arrivalEstimated;
    private Date expiry;
    public void setActivityStatus(String value) { this.activityStatus = value; }
    public void setTimeStatus(String value) { this.timeStatus = value; }
    public void setBookingDate(Date value) { this.bookingDate = value; }
    public void setBookingWebsiteName(String value) { this.bookingWebsiteName = value; }
    /**
     * getAgencyName, getAgentEmail and getAgentPhone return the booking website name, URL and
     * phone number, and getReservationNumber returns the booking confirmation number.
     */
    public String getAgencyName() { return this.bookingWebsiteName; }
    public void setBookingWebsiteUrl(String value) { this.bookingWebsiteUrl = value; }
    public String getAgentEmail() { return this.bookingWebsiteUrl; }
    public void setBookingWebsitePhoneNumber(String value) { this.bookingWebsitePhoneNumber = value; }
    public String getAgentPhone() { return this.bookingWebsitePhoneNumber; }
    public void setBookingConfirmationNumber(String value) { this.bookingConfirmationNumber = value; }
    public String getReservationNumber() { return this.bookingConfirmationNumber; }
    public void setBookingItineraryNumber(String value) { this.bookingItineraryNumber = value; }
    public void setBaggageClaim(String value) { this.baggageClaim = value; }
    public String getBaggageClaim() { return this.baggageClaim; }
    public void setDeparturePreviousTerminal(String value) { this.departurePreviousTerminal = value; }
    /**
     * Each updated-terminal or updated-gate getter returns the matching departurePrevious or
     * arrivalPrevious field.
     */
    public String getUpdatedOriginTerminal() { return this.departurePreviousTerminal; }
    public void setDeparturePreviousGate(String value) { this.departurePreviousGate = value; }
    public String getUpdatedOriginGate() { return this.departurePreviousGate; }
    public void setArrivalPreviousTerminal(String value) { this.arrivalPreviousTerminal = value; }
    public String getUpdatedDestinationTerminal() { return this.arrivalPreviousTerminal; }
    public void setArrivalPreviousGate(String value) { this.arrivalPreviousGate = value; }
    public String getUpdatedDestinationGate() { return this.arrivalPreviousGate; }
    public void setDepartureActual(Date value) { this.departureActual = value; }
    /**
     * getPreferredDate returns the actual departure time, and getAlternateDate returns the
     * estimated one.
     */
    public Date getPreferredDate() { return this.departureActual; }
    public void setDepartureEstimated(Date value) { this.departureEstimated = value; }
    public Date getAlternateDate() { return this.departureEstimated; }
    public void setArrivalActual(Date value) { this.arrivalActual = value; }
    public void setArrivalEstimated(Date value) { this.arrivalEstimated = value; }
    public void setExpiry(Date value) { this.expiry = value; }
    /**
     * These three read the creator, creatorId and lastModifierId fields not declared in this
     * class, not creator2.
     */
    public String getAgentName() { return this.creator; }
    public String getCreatorCode() { return this.creatorId; }
    public String getModifierCode() { return this.lastModifierId; }
    private Integer purpose;
    public void setPurpose(Integer value) { this.purpose = value; }

    @Override
    public boolean isAfter(Date date) {
        // Only the start date is compared, which is the first leg's getStartDate4. With no legs
        // both isAfter and isBefore return false, and both tests are strict, so an equal date also
        // gives false.
        return getStartDate() != null && getStartDate().after(date);
    }

    @Override
    public boolean isBefore(Date date) {
        return getStartDate() != null && getStartDate().before(date);
    }
}
