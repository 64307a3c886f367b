/*
 * Immutable result of one polling call, produced by PollingStatusRequest.parseStatus. The boxed
 * fields are null when the server omitted the value or it could not be parsed. clockOffset is
 * local time minus server time in milliseconds, so a positive value means the device clock is
 * ahead.
 */
package com.galletix.request;

public final class PollingStatus {

    private final boolean tokenValid;
    private final boolean itinerarySyncStatus;
    private final Integer nextPollingInterval;
    private final Long systemTime;
    private final Long clockOffset;

    public PollingStatus(boolean tokenValid, boolean itinerarySyncStatus, Integer nextPollingInterval, Long systemTime, Long clockOffset) {
        this.tokenValid = tokenValid;
        this.itinerarySyncStatus = itinerarySyncStatus;
        this.nextPollingInterval = nextPollingInterval;
        this.systemTime = systemTime;
        this.clockOffset = clockOffset;
    }

    public boolean isTokenValid() {
        return tokenValid;
    }

    public boolean isItinerarySyncStatus() {
        return itinerarySyncStatus;
    }

    public Integer getNextPollingInterval() {
        return nextPollingInterval;
    }

    public Long getSystemTime() {
        return systemTime;
    }

    public Long getClockOffset() {
        return clockOffset;
    }

}
