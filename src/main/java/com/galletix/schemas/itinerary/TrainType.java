/*
 * Groups a train trip's legs under one itinerary item whose times and locations come entirely from
 * the first leg in the list. getFirstLeg builds the leg list on demand, and every date getter,
 * resolveLocation, isAfter and isBefore read through it, returning null or false when the list is
 * empty. The booking website's name, phone and URL are kept alongside and read back through the
 * getAgency methods.
 */
package com.galletix.schemas.itinerary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrainType extends AbstractTripItem
{
  protected String name;
  protected List<TrainLeg> trainLegs;

  @Override
  public Location resolveLocation(boolean start)
  {
    // Uses only the first leg, so for a two-leg trip A→B then B→C the end location is B, not C.
    final TrainLeg leg = getFirstLeg();

    return leg != null ? (start ? leg.getOrigin() : leg.getDestination()) : null;
  }

  @Override
  public int getItemType()
  {
    return 6;
  }

  @Override
  public String getTypeName()
  {
    return "Train";
  }

  @Override
  public final Date getStartDate()
  {
    final TrainLeg leg = getFirstLeg();

    return leg == null ? null : leg.getStartDate3();
  }

  @Override
  public final Date getEndDate()
  {
    final TrainLeg leg = getFirstLeg();

    // Also taken from the first leg, so later legs do not extend the trip's end date.
    return leg == null ? null : leg.getEndDate3();
  }

  @Override
  public final Date getStartDateLocal()
  {
    final TrainLeg leg = getFirstLeg();

    return leg == null ? null : leg.getStartDateLocal2();
  }

  @Override
  public final Date getEndDateLocal()
  {
    final TrainLeg leg = getFirstLeg();

    return leg == null ? null : leg.getEndDateLocal2();
  }

  /**
   * Creates and stores an empty list on the first call and returns the live list, so legs are
   * added by mutating it, and their order decides which leg is first.
   */
  public List<TrainLeg> getTrainLegs()
  {
    if(trainLegs == null)
    {
      trainLegs = new ArrayList<TrainLeg>();
    }
    return this.trainLegs;
  }

  @Override
  public boolean isAfter(Date start)
  {
    return getStartDate() != null && getStartDate().after(start);
  }

  public final TrainLeg getFirstLeg()
  {
    List<TrainLeg> trainLegs = getTrainLegs();

    return trainLegs.isEmpty() ? null : trainLegs.get(0);
  }

  public void setTrainName(String name)
  {
    this.name = name;
  }

  @Override
  public boolean isBefore(Date end)
  {
    // Like isAfter, compares the first leg's start date strictly; a missing leg or missing start
    // date gives false.
    return getStartDate() != null && getStartDate().before(end);
  }

  @Override
  public String toString()
  {
    return "TrainType [name=" + name + ", trainLeg=" + trainLegs + ", clientId=" + clientId
        + ", confirmationNumber=" + confirmationNumber + ", contacts=" + contacts
        + ", creator=" + creator + ", creatorId=" + creatorId
        + ", events=" + events + ", id=" + id
        + ", lastModifier=" + lastModifier + ", lastModifierId=" + lastModifierId
        + ", lastUpdate=" + lastUpdate + ", notes=" + notes
        + ", pnr=" + pnr + ", state=" + state
        + ", version=" + version
        + "]";
  }

  // Booking website details (TrainParser).
  private String bookingConfirmationNumber;
  private String bookingItineraryNumber;
  private String bookingWebsiteName;
  private String bookingWebsitePhoneNumber;
  private String bookingWebsiteUrl;
  public void setBookingConfirmationNumber(String value) { this.bookingConfirmationNumber = value; }
  public void setBookingItineraryNumber(String value) { this.bookingItineraryNumber = value; }
  public void setBookingWebsiteName(String value) { this.bookingWebsiteName = value; }
  /**
   * Returns bookingWebsiteName; getAgencyPhone and getAgencyUrl likewise return the booking
   * website's phone and URL fields.
   */
  public String getAgencyName() { return this.bookingWebsiteName; }
  public void setBookingWebsitePhoneNumber(String value) { this.bookingWebsitePhoneNumber = value; }
  public String getAgencyPhone() { return this.bookingWebsitePhoneNumber; }
  public void setBookingWebsiteUrl(String value) { this.bookingWebsiteUrl = value; }
  public String getAgencyUrl() { return this.bookingWebsiteUrl; }
}
