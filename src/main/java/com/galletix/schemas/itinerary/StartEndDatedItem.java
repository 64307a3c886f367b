/*
 * Extends DatedItem with getters for an item's start and end dates, in both local and UTC form.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public interface StartEndDatedItem extends DatedItem
{
	public Date getDatedItemStartDate();

	public Date getDatedItemEndDate();

	public Date getDatedItemStartDateUTC();

	public Date getDatedItemEndDateUTC();
}
