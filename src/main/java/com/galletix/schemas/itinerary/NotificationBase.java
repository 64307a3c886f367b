/*
 * Carries one notification's id, type, local time, distance, sound-played flag and parameter list,
 * plus a link to the GenericItem it came from. As a Timed object it exposes only dateTimeLocal
 * through getTime. getSourceName and the getDetails methods reach through the source item to its
 * details item, and return null or 0 when either link is missing.
 */
package com.galletix.schemas.itinerary;

import com.galletix.utils.DateUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationBase implements Timed
{
  protected Integer id;
  protected String type;
  protected Date dateTimeLocal;
  protected Double distance;
  protected List<Param> param;
  protected Boolean isSoundPlayed;
  protected GenericItem source;

  private ItineraryItem2 resolveDetails()
  {
    GenericItem genericItem = source;

    return genericItem == null ? null : genericItem.getDetails();
  }

  public Date getDateTimeLocal()
  {
    return dateTimeLocal;
  }

  @Override
  public Date getTime(int mask)
  {
    // Only an end-flag mask whose 0xc bits equal 4 yields dateTimeLocal; 0xc bits of 8 or 0, or a
    // mask that fails isEndFlag, return null.
    if (TimedRecord.isEndFlag(mask))
    {
      switch (mask & 0xc)
      {
        case 4:
          return getDateTimeLocal();
      }
    }

    return null;
  }

  public void setSource(GenericItem source)
  {
    this.source = source;
  }

  /** The event this notification belongs to (legacy parser model). */
  protected Event event;

  public void setEvent(Event event)
  {
    this.event = event;
  }

  public void setSoundPlayed(Boolean playedFlag)
  {
    this.isSoundPlayed = playedFlag;
  }

  public void setDistance(Double distance)
  {
    this.distance = distance;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setDateTimeLocal(Date dateTimeLocal)
  {
    this.dateTimeLocal = dateTimeLocal;
  }

  public String getType()
  {
    return this.type;
  }

  @Override
  public boolean supports(int mask)
  {
    // Accepts masks that use no bits outside 2 and 4: 6 & ~6 is 0, so 6 is supported, while 8 & ~6
    // is 8, so 8 is not.
    return (mask & ~6) == 0;
  }

  /**
   * Creates the list on the first call and returns the live instance, so callers add parameters by
   * mutating it; toString shows null if this was never called.
   */
  public List<Param> getParam()
  {
    if (param == null)
    {
      this.param = new ArrayList<Param>();
    }

    return this.param;
  }

  public GenericItem getSource()
  {
    return source;
  }

  public String getSourceName()
  {
    GenericItem genericItem = source;
    return genericItem == null ? null : genericItem.getCode();
  }

  public String getDetailsName()
  {
    ItineraryItem2 details = this.resolveDetails();

    return details == null ? null : details.getId();
  }

  public String getDetailsLabel()
  {
    ItineraryItem2 details = this.resolveDetails();

    return details == null ? null : details.getName();
  }

  /**
   * Returns the details item's type code, or 0 when there is no source or no details.
   */
  public int getDetailsCount()
  {
    ItineraryItem2 details = this.resolveDetails();

    return details == null ? 0 : details.getItemType();
  }

  @Override
  public String toString()
  {
    return "NotificationTypeBase [dateTimeLocal=" + DateUtils2.formatTimestamp(dateTimeLocal) + ", distance="
        + distance + ", id=" + id + ", isSoundPlayed=" + isSoundPlayed
        + ", param=" + param + ", type=" + type + "]";
  }
}
