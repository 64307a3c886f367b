/*
 * Gives itinerary items a getTime that maps the start/end flag and the 0xc bits of a mask onto the
 * four TimedItem dates; supports accepts only masks within the low four bits.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public abstract class TimedItemBase extends ItineraryItem2 implements TimedItem
{
  @Override
  public Date getTime(int id)
  {
    if (TimedRecord.isStartFlag(id))
    {
      switch (id & 0xc)
      {
        case 4:
          return getStartDateLocal();
        case 8:
          return getEndDateLocal();
      }
    }
    else if (TimedRecord.isEndFlag(id))
    {
      switch (id & 0xc)
      {
        case 4:
          return getStartDate();
        case 8:
          return getEndDate();
      }
    }

    return null;
  }

  @Override
  public boolean supports(int mask)
  {
    return (mask & ~0xf) == 0;
  }
}
