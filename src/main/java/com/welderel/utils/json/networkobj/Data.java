/*
 * Maps dotted configuration keys, which are not valid Java identifiers, onto fields through Gson's
 * SerializedName; a key absent from the response leaves its field null.
 */
package com.welderel.utils.json.networkobj;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Data
{
    @SerializedName("client.generic.session")
    public ClientGenericSession client_generic_session;

    @SerializedName("cwt.client.co-branding")
    public Cobranding co_branding;

    /**
     * Its value field holds a nested JSON string, parsed later by AutoCompleteRadius.
     */
    @SerializedName("client.auto_complete.radius")
    public AutoCompleteRadius autocompleteRadius;

    @SerializedName("client.auto_complete.images")
    public Map<String, String> autocompleteImages;

    @SerializedName("client.auto_complete")
    public Autocomplete autocomplete;

    @SerializedName("client.generic.bookingItem")
    public ClientBookingItem client_booking_item;

    @SerializedName("cwt.client.hotel-booking")
    public HotelBooking hotel_booking;

}
