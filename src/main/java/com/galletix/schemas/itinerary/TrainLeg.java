/*
 * Models one leg of a train journey: origin and destination locations, raw and local start and end
 * dates, and carrier, seat, fare, ticket and provider details. The four dates are stored as
 * independent fields, and none is derived from another. TimedRecord's getTime reaches them through
 * the final TimedItem getters, which forward to getStartDate3, getEndDate3, getStartDateLocal2 and
 * getEndDateLocal2, and TrainType reads the same numbered getters on its first leg.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class TrainLeg extends TimedRecord
{
  protected String carrier;
  protected Location origin;
  /**
   * Each of the four date fields is set on its own; nothing here keeps startDateLocal in step with
   * startDate, so a caller that sets only one leaves the other null.
   */
  protected Date startDate;
  protected Date startDateLocal;
  protected String serviceName;
  protected Location destination;
  protected Date endDate;
  protected Date endDateLocal;
  protected String cabin;
  protected String seat;

  protected String fareClass;
  protected String meal;
  protected String status;
  /**
   * Kept apart from carrier: setCarrier and setOperatingCarrier each write only their own field.
   */
  protected String operatingCarrier;
  /**
   * Separate from fareClass; each field has its own setter and getter.
   */
  protected String bookingClass;
  protected String ticketNumber;
  protected String confirmationCode;
  protected String loyaltyNumber;
  protected String terminal;
  protected String gate;
  protected String baggage;
  /**
   * Stored as given; it is neither derived from nor checked against the start and end dates.
   */
  protected Long durationMinutes;
  protected String externalId;
  protected String providerName;
  protected String providerCode;

  /**
   * Origin and destination are what TrainType.resolveLocation returns for the first leg, with true
   * giving origin and false giving destination.
   */
  public void setOrigin(Location origin)
  {
    this.origin = origin;
  }

  public void setDurationMinutes(Long durationMinutes)
  {
    this.durationMinutes = durationMinutes;
  }

  public void setExternalId(String externalId)
  {
    this.externalId = externalId;
  }

  public void setStartDate(Date startDate)
  {
    this.startDate = startDate;
  }

  /**
   * These final getters forward to the raw accessors. So TimedRecord.getTime reads: start flag
   * with 4 gives startDateLocal, with 8 endDateLocal; end flag with 4 gives startDate, with 8
   * endDate.
   */
  @Override
  public final Date getStartDate()
  {
    return this.getStartDate3();
  }

  /**
   * Because these four getters are final, they cannot be overridden; a subclass that needs
   * different dates must override the numbered raw getters, which are not final.
   */
  @Override
  public final Date getEndDate()
  {
    return this.getEndDate3();
  }

  @Override
  public final Date getStartDateLocal()
  {
    return this.getStartDateLocal2();
  }

  @Override
  public final Date getEndDateLocal()
  {
    return this.getEndDateLocal2();
  }

  public void setDestination(Location destination)
  {
    this.destination = destination;
  }

  public void setProviderName(String providerName)
  {
    this.providerName = providerName;
  }

  public void setStartDateLocal(Date startDateLocal)
  {
    this.startDateLocal = startDateLocal;
  }

  public void setProviderCode(String providerCode)
  {
    this.providerCode = providerCode;
  }

  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }

  public void setCarrier(String carrier)
  {
    this.carrier = carrier;
  }

  public void setEndDateLocal(Date endDateLocal)
  {
    this.endDateLocal = endDateLocal;
  }

  public void setServiceName(String serviceName)
  {
    this.serviceName = serviceName;
  }

  public String getExternalId()
  {
    return externalId;
  }

  public String getProviderName()
  {
    return providerName;
  }

  public void setCabin(String cabin)
  {
    this.cabin = cabin;
  }

  public String getProviderCode()
  {
    return providerCode;
  }

  public void setSeat(String seat)
  {
    this.seat = seat;
  }

  public String getCarrier()
  {
    return carrier;
  }

  public void setFareClass(String fareClass)
  {
    this.fareClass = fareClass;
  }

  public Location getOrigin()
  {
    return origin;
  }

  public void setMeal(String meal)
  {
    this.meal = meal;
  }

  /**
   * Read directly by TrainType for its first leg, bypassing getStartDate.
   */
  public Date getStartDate3()
  {
    return startDate;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public Date getStartDateLocal2()
  {
    return startDateLocal;
  }

  public void setOperatingCarrier(String operatingCarrier)
  {
    this.operatingCarrier = operatingCarrier;
  }

  public String getServiceName()
  {
    return serviceName;
  }

  public void setBookingClass(String bookingClass)
  {
    this.bookingClass = bookingClass;
  }

  public Location getDestination()
  {
    return destination;
  }

  public void setTicketNumber(String ticketNumber)
  {
    this.ticketNumber = ticketNumber;
  }

  public Date getEndDate3()
  {
    return endDate;
  }

  public void setConfirmationCode(String confirmationCode)
  {
    this.confirmationCode = confirmationCode;
  }

  public Date getEndDateLocal2()
  {
    return endDateLocal;
  }

  public void setLoyaltyNumber(String loyaltyNumber)
  {
    this.loyaltyNumber = loyaltyNumber;
  }

  public String getCabin()
  {
    return cabin;
  }

  public void setTerminal(String terminal)
  {
    this.terminal = terminal;
  }

  public String getSeat()
  {
    return seat;
  }

  public void setGate(String gate)
  {
    this.gate = gate;
  }

  public String getFareClass()
  {
    return fareClass;
  }

  public void setBaggage(String baggage)
  {
    this.baggage = baggage;
  }

  public String getMeal()
  {
    return meal;
  }

  public String getStatus()
  {
    return status;
  }

  public String getOperatingCarrier()
  {
    return operatingCarrier;
  }

  public String getBookingClass()
  {
    return bookingClass;
  }

  public String getConfirmationCode()
  {
    return confirmationCode;
  }

  public String getTerminal()
  {
    return terminal;
  }

  public String getGate()
  {
    return gate;
  }

  public String getBaggage()
  {
    return baggage;
  }

}
