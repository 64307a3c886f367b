/*
 * Holds one hotel's details, decoded from the binary booking stream by resolve. After a short
 * result code, a zero result is followed by four sections in fixed order, each opened by a short
 * tag: 207 for thirteen hotel strings, 20 for amenities, 221 for feature strings and 203 for
 * rooms. When a section's tag does not match, nothing more is read for it and the next short is
 * taken as the next tag. A non-zero result instead carries tag 20 and a list of room code strings.
 * BookingRequest sets the session token separately from the stream.
 */
package com.galletix.booking;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotelDetailsResponse implements BookingResponse {

    private String sessionToken;

    private int resultCode;

    /**
     * Filled in place by resolve, so a second resolve call appends to the features already read.
     */
    private ArrayList<String> features = new ArrayList<String>();

    private String hotelName;
    private String hotelCode;
    private String hotelCity;
    private String hotelAddress;
    private String hotelPhone;
    private String hotelFax;
    private String hotelWebsite;
    private String hotelCountry;
    private String hotelRegion;
    private String hotelLatitude;
    private String hotelLongitude;
    private String hotelDescription;
    private String hotelPostalCode;

    /**
     * Appended to in place by resolve; stays empty when the room tag is not 203 or the count is
     * not positive.
     */
    private List<RoomAvailability> rooms = new ArrayList<RoomAvailability>();

    /**
     * Replaced by a list sized to the count when the amenity section has entries; otherwise it
     * stays this empty list.
     */
    private List<Amenity> amenities = new ArrayList<Amenity>();

    /**
     * Set only for a non-zero result code with tag 20 and a positive count; otherwise it stays
     * null.
     */
    private String[] roomCodes;

    public int getResultCode() {
        return this.resultCode;
    }

    public void resolve(DataInputStream in) throws IOException {
        // Read as a signed short, so any value from -32768 to 32767 is possible; only zero selects
        // the full details layout.
        resultCode = in.readShort();
        if (resultCode == 0) {
            short code = in.readShort();
            if (code == 207) {
                // The thirteen strings carry no names on the wire, so this read order must match
                // the sender's exactly; each readUTF takes a two-byte length, then modified UTF-8
                // bytes.
                hotelName = in.readUTF();
                hotelCode = in.readUTF();
                hotelCity = in.readUTF();
                hotelAddress = in.readUTF();
                hotelPhone = in.readUTF();
                hotelFax = in.readUTF();
                hotelWebsite = in.readUTF();
                hotelCountry = in.readUTF();
                hotelRegion = in.readUTF();
                hotelLatitude = in.readUTF();
                hotelLongitude = in.readUTF();
                hotelDescription = in.readUTF();
                hotelPostalCode = in.readUTF();
            }

            // For example the tag and count pairs 20,2 then 221,0 then 203,1 yield two amenities,
            // no features and one room.
            code = in.readShort();
            if (code == 20) {
                short count = in.readShort();

                // A count of zero or below skips the loop and leaves amenities as the initial
                // empty list.
                if (count > 0) {
                    amenities = new ArrayList<Amenity>(count);
                    for (int i = 0; i < count; i++) {
                        Amenity p = new Amenity();
                        p.resolve(in);
                        amenities.add(p);
                    }
                }
            }

            code = in.readShort();
            if (code == 221) {
                short count = in.readShort();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        String feature = in.readUTF();
                        features.add(feature);
                    }
                }
            }

            code = in.readShort();
            if (code == 203) {
                short count = in.readShort();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        RoomAvailability r = new RoomAvailability();
                        r.resolve(in);
                        rooms.add(r);
                    }
                }
            }
        } else {
            // Non-zero result: expects tag 20, then a count and that many room code strings.
            short code = in.readShort();
            if (code == 20) {
                short count = in.readShort();
                if (count > 0) {
                    roomCodes = new String[count];

                    for (int i = 0; i < count; i++) {
                        roomCodes[i] = in.readUTF();
                    }
                }
            }
        }
    }

    public void setSessionToken(String token) {
        this.sessionToken = token;

    }

    public String getHotelName() {
        return hotelName;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public String getHotelPhone() {
        return hotelPhone;
    }

    public String getHotelFax() {
        return hotelFax;
    }

    public String getHotelWebsite() {
        return hotelWebsite;
    }

    public String getHotelCountry() {
        return hotelCountry;
    }

    public String getHotelRegion() {
        return hotelRegion;
    }

    public String getHotelLatitude() {
        return hotelLatitude;
    }

    public String getHotelLongitude() {
        return hotelLongitude;
    }

    public String getHotelDescription() {
        return hotelDescription;
    }

    public String getHotelPostalCode() {
        return hotelPostalCode;
    }


    public List<Amenity> getAmenities() {
        return amenities;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }

    public List<RoomAvailability> getRooms() {
        return rooms;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
