/*
 * Holds one generic booking as a flat record of contact, address, vendor, price and start/end trip
 * fields, filled by setters and read back by getters. The time methods connect it to the itinerary
 * model: getStartDate, getEndDate and their local forms forward to getStartDate2, getEndDate2,
 * getStartDateLocal3 and getEndDateLocal3, and getTime chooses among those by mask. Local times
 * are derived on every call from the matching start or end Location through ItemTimeUtils, so
 * changing a location changes the local time without touching the stored date. resolveLocation,
 * isAfter and isBefore likewise read only startLocation, endLocation and startDate.
 */
package com.galletix.schemas.itinerary;

import com.welderel.ui.itembase.ItemTimeUtils;

import java.util.Date;

/**
 * Item type code 10 and type name "Booking" identify this class to the rest of the itinerary
 * model; most fields are nullable wrappers, so unset values read back as null rather than zero or
 * false.
 */
public class Booking extends AbstractTripItem {
    /**
     * Standalone coordinates of the booking; isSameCoordinate and the local-time methods use the
     * start and end Location objects instead and never read these two.
     */
    protected Double latitude;
    protected Double longitude;
    /**
     * Stored as text only; local times are derived from the start and end locations, not from this
     * zone.
     */
    protected String timeZone;
    protected String countryCode;
    /**
     * Tri-state: null means unknown, and isRefundable returns the wrapper, so callers must check
     * for null before unboxing it.
     */
    protected Boolean refundable;
    protected Date cancelDeadline;
    /**
     * Not consulted by resolveLocation, which chooses only between startLocation and endLocation.
     */
    protected Location pickupLocation;
    /**
     * The contact and postal fields below are plain text with no validation or formatting; each
     * setter stores its argument as given, including null.
     */
    protected String title;
    protected String firstName;
    protected String lastName;
    protected String company;
    protected String street;
    protected String address;
    protected String city;
    protected String stateProvince;
    protected String postalCode;
    protected String countryName;
    protected String region;
    protected String emailAddress;
    /**
     * Separate from rank: setRankValue/getRankValue and setRank/getRank each touch only their own
     * field.
     */
    protected Integer rankValue;
    protected String website;
    /**
     * Written by setFaxValue and read by getFaxNumber.
     */
    protected String fax;
    protected String reference3;
    protected String notes2;
    protected ItinerarySettings extra;
    protected ReferenceList details;
    protected String reference;
    /**
     * Raw start instant; every start-time accessor, including isAfter and isBefore, reads it
     * through getStartDate2.
     */
    protected Date startDate;
    /**
     * Drives both resolveLocation(true) and the offset applied by getStartDateLocal3, and
     * isSameCoordinate requires it to be non-null.
     */
    protected Location startLocation;
    protected String startName;
    protected String startCode;
    protected String startAddress;
    protected String startCity;
    protected Date endDate;
    protected Location endLocation;
    protected String endName;
    protected String endCode;
    protected String endAddress;
    protected String endCity;
    protected String vendor;
    protected String vendorCode;
    protected String startRegion;
    protected String websiteName;
    protected String source;
    protected Integer rank;
    protected String status;
    /**
     * Written by setEndAltLocation; resolveLocation(false) returns endLocation, not this.
     */
    protected Location endLocationAlt;
    protected String pnr2;
    /**
     * Written by setSeatValue and read by getSeatNumber.
     */
    protected String seat;
    protected String ticket;
    protected Double price;
    /**
     * Written by setCurrencyCode and read by getCurrency.
     */
    protected String currency;

    public String getStartRegion()
    {
        return startRegion;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public Location getEndLocationAlt()
    {
        return endLocationAlt;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getPnr2()
    {
        return pnr2;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public Double getPrice()
    {
        return price;
    }

    public void setCompany(String company)
    {
        this.company = company;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public void setStateProvince(String stateProvince)
    {
        this.stateProvince = stateProvince;
    }

    public String getCountryCode()
    {
        return countryCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }

    public Boolean isRefundable()
    {
        return refundable;
    }

    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public Location getPickupLocation()
    {
        return pickupLocation;
    }

    public void setRegion(String region)
    {
        this.region = region;
    }

    public String getTitle()
    {
        return title;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setWebsite(String website)
    {
        this.website = website;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setFaxValue(String fax)
    {
        this.fax = fax;
    }

    public String getCompany()
    {
        return company;
    }

    public void setReference3(String reference3)
    {
        this.reference3 = reference3;
    }

    public String getStreet()
    {
        return this.street;
    }

    public void setNotes2(String notes2)
    {
        this.notes2 = notes2;
    }

    public String getAddress()
    {
        return address;
    }

    public String getCity()
    {
        return city;
    }

    public String getStateProvince()
    {
        return stateProvince;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public String getRegion()
    {
        return region;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public String getWebsite()
    {
        return website;
    }

    public String getFaxNumber()
    {
        return fax;
    }

    public String getReference3()
    {
        return reference3;
    }

    /**
     * Chooses only between the two primary locations: true gives startLocation and false gives
     * endLocation, and either may be null if it was never set.
     */
    @Override
    public Location resolveLocation(boolean start)
    {
        return start ? startLocation : endLocation;
    }

    /**
     * After the begin/finish test only the low two bits of mask matter: 1 selects the
     * location-adjusted time and 2 the stored date. For example, a begin mask whose low bits are
     * 01 returns getStartDateLocal3(), while low bits 00 or 11 fall through both switches and give
     * null, as does a mask that passes neither TimedRecord test.
     */
    @Override
    public Date getTime(int mask)
    {
        if (TimedRecord.isBeginTime(mask)) {
            switch (mask & 3) {
                case 1:
                    return getStartDateLocal3();
                case 2:
                    return getStartDate2();
            }
        } else if (TimedRecord.isFinishTime(mask)) {
            switch (mask & 3) {
                case 1:
                    return getEndDateLocal3();
                case 2:
                    return getEndDate2();
            }
        }

        return null;
    }

    public void setStartLocation(Location startLocation)
    {
        this.startLocation = startLocation;
    }

    public void setDetails(ReferenceList details)
    {
        this.details = details;
    }

    public void setExtra(ItinerarySettings extra)
    {
        this.extra = extra;
    }

    public void setRefundable(Boolean refundable)
    {
        this.refundable = refundable;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    public void setRank(Integer rank)
    {
        this.rank = rank;
    }

    public ItinerarySettings getExtra()
    {
        return extra;
    }

    /**
     * Fixed type code 10; other item classes in this package return their own codes, such as 6 for
     * TrainType and 9 for DefaultItem.
     */
    @Override
    public int getItemType()
    {
        return 10;
    }

    @Override
    public String getTypeName()
    {
        return "Booking";
    }

    /**
     * Compares the start location with the end location through Location.isTheSameCoordinate; a
     * null start location throws NullPointerException before any comparison is made.
     */
    public boolean isSameCoordinate()
    {
        return getStartLocation().isTheSameCoordinate(getEndLocation());
    }

    /**
     * With an end location, passes it and the stored end date to ItemTimeUtils.applyGmtOffset and
     * returns that result; without one the stored end date is returned unchanged, so a booking
     * without locations has equal raw and local end times.
     */
    public Date getEndDateLocal3()
    {
        return getEndLocation() != null ? ItemTimeUtils.applyGmtOffset(getEndLocation(), getEndDate2()) : getEndDate2();
    }

    /**
     * Same derivation as getEndDateLocal3 but for the start side; nothing is cached, so changing
     * startLocation or startDate changes the next result.
     */
    public Date getStartDateLocal3()
    {
        return getStartLocation() != null ? ItemTimeUtils.applyGmtOffset(getStartLocation(), getStartDate2()) : getStartDate2();
    }

    /**
     * These TimedItem accessors forward to the numbered getters, so a subclass that overrides
     * getStartDate2, getEndDate2 or the Local3 methods changes what getTime and callers of
     * getStartDate see.
     */
    @Override
    public Date getStartDate()
    {
        return getStartDate2();
    }

    @Override
    public Date getEndDate()
    {
        return getEndDate2();
    }

    @Override
    public Date getStartDateLocal()
    {
        return getStartDateLocal3();
    }

    @Override
    public Date getEndDateLocal()
    {
        return getEndDateLocal3();
    }

    public void setEndLocation(Location endLocation)
    {
        this.endLocation = endLocation;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setRankValue(Integer rankValue)
    {
        this.rankValue = rankValue;
    }

    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }

    public void setEndAltLocation(Location endAltLocation)
    {
        this.endLocationAlt = endAltLocation;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setEndDate(Date endDate)
    {
        this.endDate = endDate;
    }

    public void setPickupLocation(Location pickupLocation)
    {
        this.pickupLocation = pickupLocation;
    }

    public void setCancelDeadline(Date cancelDeadline)
    {
        this.cancelDeadline = cancelDeadline;
    }

    public Date getStartDate2()
    {
        return startDate;
    }

    /**
     * Strict comparison on the start date only: a start equal to the argument gives false, and a
     * null start date also gives false, so undated bookings match neither isAfter nor isBefore. A
     * null argument with a non-null start date throws, because Date.after does.
     */
    @Override
    public boolean isAfter(Date start)
    {
        return getStartDate2() != null && getStartDate2().after(start);
    }

    public Date getEndDate2()
    {
        return endDate;
    }

    public void setWebsiteName(String websiteName)
    {
        this.websiteName = websiteName;
    }

    /**
     * Also tests the start date, not the end date: a booking that starts at 10:00 and ends at
     * 12:00 counts as before an 11:00 boundary, because only the 10:00 start is compared.
     */
    @Override
    public boolean isBefore(Date end)
    {
        return getStartDate2() != null && getStartDate2().before(end);
    }

    public String getWebsiteName()
    {
        return this.websiteName;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getSource()
    {
        return this.source;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public Integer getRank()
    {
        return this.rank;
    }

    public void setReference(String reference)
    {
        this.reference = reference;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStartName(String startName)
    {
        this.startName = startName;
    }

    public Date getCancelDeadline()
    {
        return cancelDeadline;
    }

    public void setStartCode(String startCode)
    {
        this.startCode = startCode;
    }

    public Integer getRankValue()
    {
        return this.rankValue;
    }

    public void setStartAddress(String startAddress)
    {
        this.startAddress = startAddress;
    }

    public ReferenceList getDetails()
    {
        return details;
    }

    public void setStartCity(String startCity)
    {
        this.startCity = startCity;
    }

    public String getReference()
    {
        return reference;
    }

    public void setEndName(String endName)
    {
        this.endName = endName;
    }

    public Location getStartLocation()
    {
        return startLocation;
    }

    public void setEndCode(String endCode)
    {
        this.endCode = endCode;
    }

    public String getStartName()
    {
        return this.startName;
    }

    public void setEndAddress(String endAddress)
    {
        this.endAddress = endAddress;
    }

    public String getStartCode()
    {
        return this.startCode;
    }

    public void setEndCity(String endCity)
    {
        this.endCity = endCity;
    }

    public String getStartAddress()
    {
        return this.startAddress;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getStartCity()
    {
        return this.startCity;
    }

    public void setVendorCode(String vendorCode)
    {
        this.vendorCode = vendorCode;
    }

    public Location getEndLocation()
    {
        return endLocation;
    }

    public void setStartRegion(String startRegion)
    {
        this.startRegion = startRegion;
    }

    public String getEndName()
    {
        return this.endName;
    }

    public void setPnr2(String pnr2)
    {
        this.pnr2 = pnr2;
    }

    public String getEndCode()
    {
        return this.endCode;
    }

    public void setSeatValue(String seat)
    {
        this.seat = seat;
    }

    public String getEndAddress()
    {
        return this.endAddress;
    }

    public void setTicket(String ticket)
    {
        this.ticket = ticket;
    }

    public String getEndCity()
    {
        return this.endCity;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currency = currencyCode;
    }

    public String getVendor()
    {
        return this.vendor;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    public String getVendorCode()
    {
        return this.vendorCode;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    // Booking details sent only for generic bookings (BookingItemParser).
    private String additionalContent;
    private String additionalContentType;
    /**
     * Written by setAverageDailyPrice and read by getAveragePrice.
     */
    private Double averagePrice;
    private Double totalTax;
    private String barcode;
    private String barcodeType;
    /**
     * cabin, fareClass and section are written by setBookedCabin, setBookedClass and
     * setBookedSection and read by getCabin, getFareClass and getSection.
     */
    private String cabin;
    private String fareClass;
    private String section;
    /**
     * Written by setBookingCancellationPolicy and read by getCancellationPolicy.
     */
    private String cancellationPolicy;
    private String bookingCancellationUrl;
    private String bookingDetailsUrl;
    private String bookingUpdateUrl;
    private String bookingConfirmationNumber;
    private String bookingItineraryNumber;
    private String durationDescription;
    private String statusDescription;
    /**
     * Written by setValidityLocationDescription and read by getValidityDescription.
     */
    private String validityDescription;
    private String invoiceNumber;
    private String itemDescription;
    private String membershipName;
    private String membershipNumber;
    private String supportEmail;
    private String supportPhone;
    private String vendorConfirmation;
    /**
     * Separate from endAddress: setEndAddress and setEndAddress2 each write only their own field.
     */
    private String endAddress2;
    /**
     * Written by setLastCancellationLocation and read by getCancelLocation; resolveLocation never
     * considers it.
     */
    private Location cancelLocation;
    private Location shippingLocation;
    /**
     * Primitive int, so an unset purpose holds 0 rather than null.
     */
    private int purpose;
    public void setAdditionalContent(String additionalContent) { this.additionalContent = additionalContent; }
    /**
     * Returns additionalContent, the value stored by setAdditionalContent.
     */
    public String getDetailsText() { return additionalContent; }
    public void setAdditionalContentType(String additionalContentType) { this.additionalContentType = additionalContentType; }
    public void setAverageDailyPrice(Double averagePrice) { this.averagePrice = averagePrice; }
    public Double getAveragePrice() { return averagePrice; }
    public void setTotalTax(Double totalTax) { this.totalTax = totalTax; }
    public Double getTotalTax() { return totalTax; }
    public void setBarcode(String barcode) { this.barcode = barcode; }
    public void setBarcodeType(String barcodeType) { this.barcodeType = barcodeType; }
    public void setBookedCabin(String cabin) { this.cabin = cabin; }
    public String getCabin() { return cabin; }
    public void setBookedClass(String fareClass) { this.fareClass = fareClass; }
    public String getFareClass() { return fareClass; }
    public void setBookedSection(String section) { this.section = section; }
    public String getSection() { return section; }
    public void setBookingCancellationPolicy(String cancellationPolicy) { this.cancellationPolicy = cancellationPolicy; }
    public String getCancellationPolicy() { return cancellationPolicy; }
    public void setBookingCancellationUrl(String bookingCancellationUrl) { this.bookingCancellationUrl = bookingCancellationUrl; }
    public String getBookingCancellationUrl() { return bookingCancellationUrl; }
    public void setBookingDetailsUrl(String bookingDetailsUrl) { this.bookingDetailsUrl = bookingDetailsUrl; }
    public String getBookingDetailsUrl() { return bookingDetailsUrl; }
    public void setBookingUpdateUrl(String bookingUpdateUrl) { this.bookingUpdateUrl = bookingUpdateUrl; }
    public String getBookingUpdateUrl() { return bookingUpdateUrl; }
    public void setBookingConfirmationNumber(String bookingConfirmationNumber) { this.bookingConfirmationNumber = bookingConfirmationNumber; }
    public void setBookingItineraryNumber(String bookingItineraryNumber) { this.bookingItineraryNumber = bookingItineraryNumber; }
    public void setDurationDescription(String durationDescription) { this.durationDescription = durationDescription; }
    public String getDurationDescription() { return durationDescription; }
    public void setStatusDescription(String statusDescription) { this.statusDescription = statusDescription; }
    public String getStatusDescription() { return statusDescription; }
    public void setValidityLocationDescription(String validityDescription) { this.validityDescription = validityDescription; }
    public String getValidityDescription() { return validityDescription; }
    public void setInvoiceNumber(String invoiceNumber) { this.invoiceNumber = invoiceNumber; }
    public String getInvoiceNumber() { return invoiceNumber; }
    public void setItemDescription(String itemDescription) { this.itemDescription = itemDescription; }
    public String getItemDescription() { return itemDescription; }
    public void setMembershipName(String membershipName) { this.membershipName = membershipName; }
    public String getMembershipName() { return membershipName; }
    public void setMembershipNumber(String membershipNumber) { this.membershipNumber = membershipNumber; }
    public String getMembershipNumber() { return membershipNumber; }
    public void setSupportEmail(String supportEmail) { this.supportEmail = supportEmail; }
    public String getSupportEmail() { return supportEmail; }
    public void setSupportPhone(String supportPhone) { this.supportPhone = supportPhone; }
    public String getSupportPhone() { return supportPhone; }
    public void setVendorConfirmation(String vendorConfirmation) { this.vendorConfirmation = vendorConfirmation; }
    public String getVendorConfirmation() { return vendorConfirmation; }
    public void setEndAddress2(String endAddress2) { this.endAddress2 = endAddress2; }
    public String getEndAddress2() { return endAddress2; }
    public void setLastCancellationLocation(Location cancelLocation) { this.cancelLocation = cancelLocation; }
    public Location getCancelLocation() { return cancelLocation; }
    public void setShippingLocation(Location shippingLocation) { this.shippingLocation = shippingLocation; }
    public Location getShippingLocation() { return shippingLocation; }
    public void setPurpose(int purpose) { this.purpose = purpose; }
    public String getSeatNumber() { return seat; }
}
