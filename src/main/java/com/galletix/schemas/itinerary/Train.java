/*
 * Models a train booking whose dates and locations all come from the first of its legs, held in a
 * list that is created on first access. getFirstLeg feeds the start and end date getters, the
 * departure and arrival lookup, and the landmark entries added to a caller's map. With no legs,
 * the date and location getters return null and no landmarks are added. The booking website
 * details and the name are plain properties.
 */
package com.galletix.schemas.itinerary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Train extends StartEndDatedItemBase {

    protected Date bookingDate;

    protected String bookingWebsiteName;

    protected String bookingWebsitePhoneNumber;

    protected String bookingWebsiteUrl;

    protected String name;

    /**
     * Read through getTrainLeg, which creates the list on first access. toString reads the field
     * directly, so it can print null.
     */
    protected List<TrainLeg> trainLeg;


    /**
     * @return the bookingDate
     */
    public Date getBookingDate() {
        return bookingDate;
    }


    /**
     * @param bookingDate the bookingDate to set
     */
    public void setBookingDate(Date bookingDate) {
        this.bookingDate = bookingDate;
    }


    /**
     * @return the bookingWebsiteName
     */
    public String getBookingWebsiteName() {
        return bookingWebsiteName;
    }


    /**
     * @param bookingWebsiteName the bookingWebsiteName to set
     */
    public void setBookingWebsiteName(String bookingWebsiteName) {
        this.bookingWebsiteName = bookingWebsiteName;
    }


    /**
     * @return the bookingWebsitePhoneNumber
     */
    public String getBookingWebsitePhoneNumber() {
        return bookingWebsitePhoneNumber;
    }


    /**
     * @param bookingWebsitePhoneNumber the bookingWebsitePhoneNumber to set
     */
    public void setBookingWebsitePhoneNumber(String bookingWebsitePhoneNumber) {
        this.bookingWebsitePhoneNumber = bookingWebsitePhoneNumber;
    }


    /**
     * @return the bookingWebsiteUrl
     */
    public String getBookingWebsiteUrl() {
        return bookingWebsiteUrl;
    }


    /**
     * @param bookingWebsiteUrl the bookingWebsiteUrl to set
     */
    public void setBookingWebsiteUrl(String bookingWebsiteUrl) {
        this.bookingWebsiteUrl = bookingWebsiteUrl;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    public List<TrainLeg> getTrainLeg() {
        // The returned list is the live backing list and there is no setter, so callers add legs
        // by changing it.
        if (trainLeg == null) {
            trainLeg = new ArrayList<TrainLeg>();
        }
        return this.trainLeg;
    }

    @Override
    public String toString() {
        return "TrainType [name=" + name + ", trainLeg=" + trainLeg + ", clientId=" + clientId + ", confirmationNumber="
                + confirmationNumber + ", contacts=" + contacts + ", creator=" + creator + ", creatorId=" + creatorId
                + ", events=" + events + ", id=" + id + ", lastModifier=" + lastModifier + ", lastModifierId="
                + lastModifierId + ", lastUpdate=" + lastUpdate + ", notes=" + notes + ", pnr=" + pnr + ", state="
                + state + ", version=" + version + "]";
    }

    @Override
    public int getTypeId() {
        return 6;
    }
    
    /**
     *  returns train departure/arrival location
     */
    @Override
    public Location getSpecificLocation(boolean isDeparture)
    {
    	Location rv=null;
    	TrainLeg leg=getFirstLeg();
    	if(leg!=null)
    	{
    		// Null when there are no legs.
    		rv=isDeparture?leg.getOrigin():leg.getDestination();
    	}
    	return rv;
    }
    
    /*
     *  checks and sets landmarks for this object
     */
    @Override
    public void setUserLocationsForBooking(Map<String, UserLocation> hash)
    {
    	// Departure is stamped with the first leg's start date and arrival with its end date. Keys
    	// are a fixed prefix plus the location name, so two trains with the same station name and
    	// direction produce the same key.
    	TrainLeg leg=getFirstLeg();
    	if(leg!=null)
    	{
    		// The origin, the destination and both leg dates are dereferenced, so all must be
    		// non-null once a leg exists.
    		Location loc=getSpecificLocation(true);
    		String key="Train Departure: "+loc.getName();
    		setUserLocationsForBooking(hash, loc, key, leg.getStartDate().getTime());
    		loc=getSpecificLocation(false);
    		key="Train Arrival: "+loc.getName();
    		setUserLocationsForBooking(hash, loc, key, leg.getEndDate().getTime());
    	}
    }
    
    public final TrainLeg getFirstLeg() {
        List<TrainLeg> legs = getTrainLeg();
        // Only index 0 is used. For a two-leg trip, every date and location here comes from the
        // first leg, so the end date is that leg's arrival, not the trip's.
        return legs.isEmpty()?null:legs.get(0);
    }

    @Override
    public final Date getDatedItemStartDate() {
        TrainLeg leg = getFirstLeg();
        return leg == null ? null : leg.getStartDate();
    }

    @Override
    public final Date getDatedItemEndDate() {
        TrainLeg leg = getFirstLeg();
        return leg == null ? null : leg.getEndDate();
    }

    /**
     * Both UTC getters read the first leg's getStartDateLocal and getEndDateLocal values. They
     * return null when there are no legs.
     */
    @Override
    public final Date getDatedItemStartDateUTC() {
        TrainLeg leg = getFirstLeg();
        return leg == null ? null : leg.getStartDateLocal();
    }

    @Override
    public final Date getDatedItemEndDateUTC() {
        TrainLeg leg = getFirstLeg();
        return leg == null ? null : leg.getEndDateLocal();
    }

    @Override
    public boolean isItemStartsAfter(Date date) {
        // Returns false when there is no start date, so a train with no legs is neither after nor
        // before any date. The test uses the non-UTC start date: a start at 10:00 against 09:00
        // gives true.
        return getDatedItemStartDate() != null && getDatedItemStartDate().after(date);
    }

    @Override
    public boolean isItemStartsBefore(Date date) {
        return getDatedItemStartDate() != null && getDatedItemStartDate().before(date);
    }
}
