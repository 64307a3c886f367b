package com.welderel.booking;

import com.galletix.carbooking.DetailsContainer;

/**
 * Holds the user details used by the booking screens.
 */
public interface UserDetailsController
{
	/**
	 * Supplies the DetailsContainer that the booking screen reads and fills.
	 */
	void setUserDetails(DetailsContainer details);
	DetailsContainer getUserDetails();
}
