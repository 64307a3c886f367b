/*
 * Holds a text message with an expiration time, a city location (coordinates plus country, state
 * and city identifiers), a traveler count, and check-in and check-out dates. fromJson fills it
 * from a JSON data object. readFields and externalize move the same fields through a stream in one
 * fixed order. It adds no merge logic of its own, and its expiry check matches the flight item's.
 */
package com.welderel.push.item;

import com.welderel.sync.LocalItem;
import com.welderel.sync.LocalItemBase;
import com.welderel.utils.DataStreams;
import com.welderel.utils.JsonUtils;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Item that never has pending notifications: hasPendingChanges is always false and clearPendingChanges has nothing
 * to clear.
 */
public final class CurrentItemMissingAccommodationsGeneral extends LocalItemBase {
    /**
     * Creates an empty item with a null id; its fields stay null until they are parsed or read.
     */
    public CurrentItemMissingAccommodationsGeneral() {
        this(null);
    }

    protected CurrentItemMissingAccommodationsGeneral(Long id) {
        super((byte) 1, 3, id);
    }

    public static CurrentItemMissingAccommodationsGeneral fromJson(JSONObject container,
                                              JSONObject data, Long id) {
        // Returns null when either object is missing. parseJson reads only from data, so container
        // just has to be non-null.
        CurrentItemMissingAccommodationsGeneral result = null;
        if (container != null && data != null) {
            result = new CurrentItemMissingAccommodationsGeneral(id);
            result.parseJson(container, data);
        }
        return result;
    }

    private void parseJson(JSONObject container, JSONObject data) {
        // Every field is overwritten from data, as are the itinerary id and the key stored on the
        // base item.
        this.text = JsonUtils.getString(data, "text");
        this.setItineraryId(JsonUtils.getString(data, "itineraryId"));
        this.setKey(JsonUtils.getString(data, "itemId"));
        this.utcExpirationDate = JsonUtils.getLong(data, "utcExpirationDate");
        this.latCity = JsonUtils.getDouble(data,"latCity");
        this.longCity = JsonUtils.getDouble(data,"longCity");
        this.numberOfTravelers = JsonUtils.getInteger(data,"numberOfTravelers");
        this.checkInDate = JsonUtils.getString(data,"checkInDate");
        this.checkOutDate = JsonUtils.getString(data,"checkOutDate");
        this.countryId = JsonUtils.getString(data,"countryId");
        this.stateId = JsonUtils.getString(data,"stateId");
        this.city = JsonUtils.getString(data,"city");
    }

    @Override
    public boolean hasPendingChanges() {
        return false;
    }

    @Override
    public void clearPendingChanges() {

    }

    private String text;
    private Long utcExpirationDate;
    private Double latCity;
    private Double longCity;
    private Integer numberOfTravelers;
    private String checkInDate;
    private String checkOutDate;
    private String countryId;
    private String stateId;
    private String city;

    public Double getLatCity() {
        return latCity;
    }

    @Override
    public void mergeFrom(LocalItem other) {
        // Only the base merge runs; none of this item's own fields are taken from the other item.
        super.mergeFrom(other);
    }

    // true while the expiration time has not passed
    @Override
    public boolean isExpired(long currentTime) {

        // A missing or zero expiration also gives true. With an expiration of 500, a time of 400
        // gives true and 600 gives false.
        return this.utcExpirationDate == null || this.utcExpirationDate <= 0 || currentTime <= this.utcExpirationDate;
    }

    public Double getLongCity() {
        return longCity;
    }

    public Integer getNumberOfTravelers() {
        return numberOfTravelers;
    }

    @Override
    protected void readFields(DataInput stream) throws IOException {
        // Reads each field in the exact order externalize writes it, pairing each nullable reader
        // with its matching nullable writer.
        super.readFields(stream);
        this.text = DataStreams.readNullableString(stream);
        this.utcExpirationDate = DataStreams.readNullableLong(stream);
        this.latCity = DataStreams.readNullableDouble(stream);
        this.longCity = DataStreams.readNullableDouble(stream);
        this.numberOfTravelers = DataStreams.readNullableInt(stream);

        this.checkInDate = DataStreams.readNullableString(stream);
        this.checkOutDate = DataStreams.readNullableString(stream);
        this.countryId = DataStreams.readNullableString(stream);
        this.stateId = DataStreams.readNullableString(stream);
        this.city = DataStreams.readNullableString(stream);
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    @Override
    public void externalize(DataOutput stream) throws IOException {
        // Any field added here must be added to readFields at the same position, or existing
        // streams will be misread.
        super.externalize(stream);
        DataStreams.writeNullableString(stream, text);
        DataStreams.writeNullableLong(stream, utcExpirationDate);
        DataStreams.writeNullableDouble(stream ,this.latCity);
        DataStreams.writeNullableDouble(stream ,this.longCity);
        DataStreams.writeNullableInt(stream ,this.numberOfTravelers);

        DataStreams.writeNullableString(stream, checkInDate);
        DataStreams.writeNullableString(stream, checkOutDate);
        DataStreams.writeNullableString(stream, countryId);
        DataStreams.writeNullableString(stream, stateId);
        DataStreams.writeNullableString(stream, city);

    }

    public String getCountryId() {
        return countryId;
    }

    public String getStateId() {
        return stateId;
    }

    public String getCity() {
        return city;
    }
}
