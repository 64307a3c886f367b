/*
 * Holds a profile's name, value, type, region, locale, timezone, currency and two optional Boolean
 * switches, and can produce a shallow copy of itself. applyServiceSettings is the only path shown
 * that sets the hotel-booking switch. getBitValue and isBitSet are static helpers that pass bit
 * index 0 of an int mask to DataStreams.
 */
package com.galletix.schemas.itinerary;

import com.galletix.request.prototype.ServiceSettings;
import com.welderel.utils.DataStreams;

public class ProfileSettings implements Cloneable {
    private String name;
    private String value;
    private String type;
    private String region;
    private String locale;
    private String timezone;
    private Boolean enabled;
    private Boolean hotelBookingEnabled;
    private String currency;

    public static int getBitValue(int mask, boolean enabled) {
        return DataStreams.setBit(mask, 0, enabled);
    }

    public static boolean isBitSet(int mask) {
        return DataStreams.isBitSet(mask, 0);
    }

    public Boolean getHotelBookingEnabled() {
        return hotelBookingEnabled;
    }

    /**
     * Null input, and any service whose name is not exactly "hotelBooking", leave the object
     * unchanged; a matching entry overwrites hotelBookingEnabled with its enabled value.
     */
    public void applyServiceSettings(ServiceSettings serviceSettings) {
        if (serviceSettings != null) {
            final String name = serviceSettings.getName();

            if ("hotelBooking".equals(name)) {
                this.hotelBookingEnabled = serviceSettings.getEnabled();
            }
        }
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public String getValue() {
        return value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Object.clone's field-by-field copy is enough here because every field is a String or
     * Boolean, both immutable, so the copy shares no mutable state; the catch cannot run because
     * the class implements Cloneable.
     */
    public ProfileSettings copy() {
        try {
            return (ProfileSettings) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException("clone should be supported");
        }
    }
}
