/*
 * Holds the result of a hotel search, decoded by resolve from the binary booking stream. A zero
 * result code is followed by a cache flag, six strings (search key, city, check-in, check-out,
 * currency, search session id) and a section tagged 201 with hotel entries. Any other result code
 * is followed by a section tagged 20 with hotel id strings. BookingRequest sets the session token
 * separately from the stream.
 */
package com.galletix.booking;

import com.welderel.utils.DebugLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class HotelSearchResponse implements BookingResponse {

    private static final String logTag = HotelSearchResponse.class.getSimpleName();

    private String sessionToken;

    private boolean cached;

    private String searchKey;

    private String cityName;

    private String checkInDate;

    private String checkOutDate;

    private String currencyCode;

    private String searchSessionId;

    /**
     * Appended to by resolve, so entries accumulate if it is called twice; empty when the tag is
     * not 201 or the count is not positive.
     */
    private List<HotelAvailability> hotels = new LinkedList<HotelAvailability>();

    /**
     * Filled only on a non-zero result code; appended to in the same way as hotels.
     */
    private List<String> hotelIds = new LinkedList<String>();

    private int resultCode;

    public int getResultCode() {
        return this.resultCode;
    }

    public void resolve(DataInputStream in) throws IOException {

        resultCode = in.readShort();
        if (resultCode == 0) {
            // No tags separate these fields, so they must be read in exactly this order.
            cached = in.readBoolean();
            searchKey = in.readUTF();
            cityName = in.readUTF();
            checkInDate = in.readUTF();
            checkOutDate = in.readUTF();
            currencyCode = in.readUTF();
            searchSessionId = in.readUTF();

            short code = in.readShort();
            if (code == 201) {
                short count = in.readShort();

                // Logs the raw count, which may be zero or negative; only a positive count reads
                // entries.
                DebugLog.logDebug(HotelSearchResponse.logTag, String.format(" get hotel results %d", Integer.valueOf(count)));
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        HotelAvailability p = new HotelAvailability();
                        p.resolve(in);
                        hotels.add(p);
                    }
                }
            }
        } else {
            // Non-zero result: expects tag 20, then a count and that many hotel ids.
            short code = in.readShort();
            if (code == 20) {
                short count = in.readShort();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        String hotelId = in.readUTF();
                        hotelIds.add(hotelId);
                    }
                }
            }
        }
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;

    }

    public boolean isCached() {
        return cached;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getSearchSessionId() {
        return searchSessionId;
    }

    public List<HotelAvailability> getHotels() {
        return hotels;
    }

    public List<String> getHotelIds() {
        return hotelIds;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
