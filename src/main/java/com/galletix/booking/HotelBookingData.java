/*
 * Fixes the booking holder's hotel type to HotelAvailability, adding no members.
 */
package com.galletix.booking;

import java.io.Serializable;

public class HotelBookingData extends BaseHotelBookingData<HotelAvailability> implements Serializable{

	private static final long serialVersionUID = 1791902907221692921L;

	
}
