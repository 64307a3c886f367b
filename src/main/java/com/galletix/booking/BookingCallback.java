/*
 * Receives a booking request's outcome: either the failure Throwable or the parsed
 * BookingResponse.
 */
package com.galletix.booking;

public interface BookingCallback {

    public void onError(Throwable e);

    public void onResult(BookingResponse response);
}
