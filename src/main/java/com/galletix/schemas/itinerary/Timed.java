package com.galletix.schemas.itinerary;

import java.util.Date;

public interface Timed {
	/**
	 * Returns the associated time for this item
	 * @param offset distinguishes which time
	 * @return the associated time for the offset, or null if no such time
	 */
	public Date getTime(final int offset);
	/**
	 * Reports whether getTime accepts the given offset flags.
	 */
	public boolean supports(int offset);
	
}
