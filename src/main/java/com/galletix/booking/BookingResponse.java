package com.galletix.booking;

/**
 * Marker type for every object parseStream can return; each one reads itself from the stream.
 */
public interface BookingResponse extends StreamReadable
{
}
