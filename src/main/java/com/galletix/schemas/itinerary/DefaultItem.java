/*
 * Provides an inert itinerary item with no locations, no times, no supported masks, type code 9
 * and a null type name; only its position comes from the value field.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class DefaultItem extends ItineraryItem2
{
  protected int value;

  @Override
  public Location resolveLocation(boolean start)
  {
    return null;
  }

  @Override
  public Date getTime(int mask)
  {
    return null;
  }

  @Override
  public int getItemType()
  {
    return 9;
  }

  @Override
  public String getTypeName()
  {
    return null;
  }

  @Override
  public int getPosition()
  {
    return value;
  }

  @Override
  public boolean supports(int mask)
  {
    return false;
  }

  @Override
  public boolean isAfter(Date start)
  {
    return false;
  }

  @Override
  public boolean isBefore(Date end)
  {
    return false;
  }
}
