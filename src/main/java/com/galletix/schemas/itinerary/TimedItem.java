/*
 * Extends Timed with raw and local start and end date accessors.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public interface TimedItem extends Timed
{
  Date getStartDate();
  Date getEndDate();
  Date getStartDateLocal();
  Date getEndDateLocal();
}
