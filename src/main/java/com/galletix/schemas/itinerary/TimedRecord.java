/*
 * Same mask mapping as TimedItemBase, applied on the DateAggregator side: bits 4 and 8 of the 0xc
 * field pick the start or end date, a mask with both bits (0xc) or neither returns null, and
 * supports rejects any mask with bits above 0xf.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public abstract class TimedRecord extends DateAggregator implements TimedItem
{
  @Override
  public Date getTime(int mask)
  {
    if (TimedRecord.isStartFlag(mask))
    {
      switch (mask & 0xc)
      {
        case 4:
          return getStartDateLocal();
        case 8:
          return getEndDateLocal();
      }
    }
    else if (TimedRecord.isEndFlag(mask))
    {
      switch (mask & 0xc)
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
