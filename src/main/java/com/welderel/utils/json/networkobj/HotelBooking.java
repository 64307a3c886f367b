/*
 * Holds the allowBooking flag from Data's hotel-booking entry; false when the entry omits it.
 */
package com.welderel.utils.json.networkobj;

public class HotelBooking
{
    public boolean allowBooking;
}
