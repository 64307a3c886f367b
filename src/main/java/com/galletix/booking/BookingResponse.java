package com.galletix.booking;

/**
 * Marker type for every object parseStream can return; it has no methods.
 */
public interface BookingResponse 
{
}
