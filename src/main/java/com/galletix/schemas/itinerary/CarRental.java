package com.galletix.schemas.itinerary;

import java.util.Date;

/**
 * Car rental booking. Its start and end dates are the pick-up and drop-off times, so the trip-item
 * ordering checks follow those fields.
 */
public class CarRental extends AbstractTripItem {

    protected String rentalCompany;
    protected String carType;
    protected Date pickUpDateTime;
    protected Date pickUpDateTimeUTC;
    protected Location pickupLocation;
    protected Date dropOffDateTime;
    protected Date dropOffDateTimeUTC;
    protected Location dropOffLocation;
    protected String pickupPhone;
    protected String pickupFax;
    protected String dropoffPhone;
    protected String dropoffFax;
    /**
     * Prices and currency are kept as text, with no parsing and no format check.
     */
    protected String pricePerDay;
    protected String priceTotal;
    protected String currency;
    /**
     * Boxed, so an unset day count stays null rather than zero.
     */
    protected Integer days;
    protected String pickUpOpeningHours;
    protected String dropOffOpeningHours;
    protected String points;
    protected String membershipNumber;
    protected String membershipName;
        

    /**
     * Returns the pickup location for the start, else the drop-off location.
     */
    @Override
    public Location resolveLocation(boolean isStart) {
    	// Either location may be null when it has not been set.
    	return (isStart) ? pickupLocation : dropOffLocation;
    }

    public void setPickupLocation(final Location location) {
    	pickupLocation = location;
    }
    
    /**
     * Stores the boxed value as given. Null clears the day count.
     */
    public void setDays(final Integer value) {
    	days = value;
    }

    @Override
    public int getItemType() {
    	// Fixed type code for this class. FlightType returns 2.
    	return 1;
    }
    
    @Override
    public String getTypeName() {
    	return "CarRental";
    }

    /**
     * Final, so subclasses cannot change which field isAfter and isBefore read.
     */
    @Override
    public final Date getStartDate() {
    	return getPickUpDateTime();
    }
    
    @Override
    public final Date getEndDate() {
    	return getDropOffDateTime();
    }
    
    @Override
    public final Date getStartDateLocal() {
    	return getPickUpDateTimeUTC();
    }
    
    @Override
    public final Date getEndDateLocal() {
    	return getDropOffDateTimeUTC();
    }
    
	public void setDropOffLocation(final Location dropOffLocation) {
		this.dropOffLocation = dropOffLocation;
	}


	public void setPickUpDateTime(Date pickUpDateTime) {
		this.pickUpDateTime = pickUpDateTime;
	}

	public void setPickUpDateTimeUTC(Date pickUpDateTimeUTC) {
		this.pickUpDateTimeUTC = pickUpDateTimeUTC;
	}
	
	public void setDropOffDateTime(Date dropOffDateTime) {
		this.dropOffDateTime = dropOffDateTime;
	}

    public String getPoints() {
        return points;
    }
    
    @Override
    public boolean isAfter(Date dateTime) {
    	// False when the pick-up time is unset. Otherwise the comparison is strict, so an equal
    	// time is not after. Once a start is set, a null argument throws NullPointerException from
    	// Date.after.
    	return (getStartDate() != null && getStartDate().after(dateTime));
    }
    
    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setPoints(String value) {
        this.points = value;
    }

    @Override
    public boolean isBefore(Date date) {
    	// Same rules as isAfter: false with no pick-up time, strict comparison, and
    	// NullPointerException on a null argument once a start is set.
    	return (getStartDate() != null && getStartDate().before(date));
    }
    
    public String getMembershipName() {
        return membershipName;
    }

    public void setMembershipNumber(String value) {
        this.membershipNumber = value;
    }

    public void setDropOffDateTimeUTC(Date dropOffDateTimeUTC) {
		this.dropOffDateTimeUTC = dropOffDateTimeUTC;
	}

	/**
     * Gets the value of the rentalCompany property.
     * 
     * @return possible object is {@link String }
     */
  	
    public String getRentalCompany() {
        return rentalCompany;
    }

    public void setMembershipName(String pMembershipName) {
        this.membershipName = pMembershipName;
    }

    /**
     * Gets the value of the carType property.
     * 
     * @return possible object is {@link String }
     */
    public String getCarType() {
        return carType;
    }

    /**
     * Sets the value of the rentalCompany property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setRentalCompany(String value) {
        this.rentalCompany = value;
    }

    /**
     * Gets the value of the pickUpDateTime property.
     * 
     * @return possible object is {@link Date }
     */
    public Date getPickUpDateTime() {
        return pickUpDateTime;
    }

    /**
     * Sets the value of the carType property.
     * 
     * @param carType
     *            allowed object is {@link String }
     */
    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * Gets the value of the pickUpDateTimeUTC property.
     * 
     * @return possible object is {@link Date }
     */
    public Date getPickUpDateTimeUTC() {
        return pickUpDateTimeUTC;
    }

    /**
     * Sets the value of the pickupPhone property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPickupPhone(String value) {
        this.pickupPhone = value;
    }

    /**
     * Gets the value of the pickupLocation property.
     * 
     * @return possible object is {@link Location }
     */
    public Location getPickupLocation() {
        return pickupLocation;
    }

	/**
     * Sets the value of the pickupFax property.
     * 
     * @param pickupFax
     *            allowed object is {@link String }
     */
    public void setPickupFax(String pickupFax) {
        this.pickupFax = pickupFax;
    }

    /**
     * Gets the value of the dropOffDateTime property.
     * 
     * @return possible object is {@link Date }
     */
    public Date getDropOffDateTime() {
        return dropOffDateTime;
    }

    /**
     * Sets the value of the dropoffPhone property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setDropoffPhone(String value) {
        this.dropoffPhone = value;
    }

    /**
     * Gets the value of the dropOffDateTimeUTC property.
     * 
     * @return possible object is {@link Date }
     */
    public Date getDropOffDateTimeUTC() {
        return dropOffDateTimeUTC;
    }

    /**
     * Sets the value of the dropoffFax property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setDropoffFax(String value) {
        this.dropoffFax = value;
    }

    /**
     * Gets the value of the dropOffLocation property.
     * 
     * @return possible object is {@link Location }
     */
    public Location getDropOffLocation() {
        return dropOffLocation;
    }

    /**
     * Sets the value of the pricePerDay property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPricePerDay(String value) {
        this.pricePerDay = value;
    }

    /**
     * Gets the value of the pickupPhone property.
     * 
     * @return possible object is {@link String }
     */
    public String getPickupPhone() {
        return pickupPhone;
    }

    /**
     * Sets the value of the priceTotal property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPriceTotal(String value) {
        this.priceTotal = value;
    }

    /**
     * Gets the value of the pickupFax property.
     * 
     * @return possible object is {@link String }
     */
    public String getPickupFax() {
        return pickupFax;
    }

    /**
     * Sets the value of the currency property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setCurrency(String value) {
        this.currency = value;
    }

    /**
     * Gets the value of the dropoffPhone property.
     * 
     * @return possible object is {@link String }
     */
    public String getDropoffPhone() {
        return dropoffPhone;
    }

    /**
     * Sets the value of the pickUpOpeningHours property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setPickUpOpeningHours(String value) {
        this.pickUpOpeningHours = value;
    }

    /**
     * Gets the value of the dropoffFax property.
     * 
     * @return possible object is {@link String }
     */
    public String getDropoffFax() {
        return dropoffFax;
    }

    /**
     * Sets the value of the dropOffOpeningHours property.
     * 
     * @param value
     *            allowed object is {@link String }
     */
    public void setDropOffOpeningHours(String value) {
        this.dropOffOpeningHours = value;
    }

    /**
     * Gets the value of the pricePerDay property.
     * 
     * @return possible object is {@link String }
     */
    public String getPricePerDay() {
        return pricePerDay;
    }

    /**
     * Gets the value of the priceTotal property.
     * 
     * @return possible object is {@link String }
     */
    public String getPriceTotal() {
        return priceTotal;
    }

    /**
     * Gets the value of the currency property.
     * 
     * @return possible object is {@link String }
     */
    public String getCurrency() {
        return currency;
    }


    public Integer getDays() {
    	return days;
    }
 
    public boolean isSameLocation() {
    	// Throws NullPointerException if the pick-up location is unset. The drop-off location is
    	// passed to isTheSameCoordinate as is, even when null.
    	return getPickupLocation().isTheSameCoordinate(getDropOffLocation());
    }

	@Override
	public String toString() {
		// Lists every field declared in this class but nothing inherited. Locations and dates
		// print through their own toString.
		return "CarRental [rentalCompany=" + rentalCompany + ", carType="
				+ carType + ", pickUpDateTime=" + pickUpDateTime
				+ ", pickUpDateTimeUTC=" + pickUpDateTimeUTC
				+ ", pickupLocation=" + pickupLocation + ", dropOffDateTime="
				+ dropOffDateTime + ", dropOffDateTimeUTC="
				+ dropOffDateTimeUTC + ", dropOffLocation=" + dropOffLocation
				+ ", pickupPhone=" + pickupPhone + ", pickupFax=" + pickupFax
				+ ", dropoffPhone=" + dropoffPhone + ", dropoffFax="
				+ dropoffFax + ", pricePerDay=" + pricePerDay + ", priceTotal="
				+ priceTotal + ", currency=" + currency + ", days=" + days
				+ ", pickUpOpeningHours=" + pickUpOpeningHours
				+ ", dropOffOpeningHours=" + dropOffOpeningHours + ", points="
				+ points + ", membershipNumber=" + membershipNumber
				+ ", membershipName=" + membershipName + "]";
	}

    // Booking website details (CarRentalParser).
    private Date bookingDate;
    private String bookingWebsiteName;
    private String bookingWebsitePhoneNumber;
    private String bookingWebsiteUrl;
    public void setBookingDate(Date value) { this.bookingDate = value; }
    public Date getBookingDate() { return this.bookingDate; }
    public void setBookingWebsiteName(String value) { this.bookingWebsiteName = value; }
    public String getBookingWebsiteName() { return this.bookingWebsiteName; }
    public void setBookingWebsitePhoneNumber(String value) { this.bookingWebsitePhoneNumber = value; }
    public String getBookingWebsitePhoneNumber() { return this.bookingWebsitePhoneNumber; }
    public void setBookingWebsiteUrl(String value) { this.bookingWebsiteUrl = value; }
    public String getBookingWebsiteUrl() { return this.bookingWebsiteUrl; }
}
