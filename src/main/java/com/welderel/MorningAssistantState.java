/*
 * Holds the assistant's playback and alarm state in plain fields; no method is synchronized.
 * pendingType 0 means nothing is pending. Type 1 is paired with the pendingStart flag and type 2
 * with pendingStop. setPendingType sets a type and its flag. clearPendingType zeroes the type and
 * clears its flag. releasePendingType clears the flag but keeps the type, and reset clears every
 * pending value.
 */
package com.welderel;

import android.content.Intent;

import java.util.Date;

/**
 * State manager for the Morning assistant
 */
final class MorningAssistantState {
    /**
     * Neither case clears the other flag: setPendingType(1) then setPendingType(2) leaves both
     * flags true with type 2. Any other value, e.g. 5, stores 0 and leaves both flags as they
     * were.
     */
    public void setPendingType(final int type) {
        switch (type) {
            case 1:
                setPendingStart(true);
                this.pendingType = type;
                break;
            case 2:
                setPendingStop(true);
                this.pendingType = type;
                break;
            default:
                this.pendingType = 0;
                break;
        }
    }

    /**
     * A null intent keeps the current value. Morning stays enabled unless the notification_id
     * extra is exactly "evening"; a missing extra or "morning" gives true.
     */
    public void readFromIntent(final Intent intent) {
        if (intent != null) {
            final String channel = intent.getStringExtra("notification_id");

            this.morningEnabled = channel == null || !"evening".equals(channel);
        }
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setDate(final Date date) {
    }

    public void setWeatherEnabled(final boolean on) {
        this.weatherEnabled = on;
    }

    /**
     * True for types 1 and 2, including after releasePendingType, which keeps the type.
     */
    public boolean hasPendingType() {
        return getPendingType() != 0;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setEveningEnabled(final boolean on) {
        this.eveningEnabled = on;
    }

    public boolean isWeatherEnabled() {
        return this.weatherEnabled;
    }

    public void setMediaPath(final String path) {
        this.mediaPath = path;
    }

    public void setPlaying(final boolean on) {
        this.playing = on;
    }

    public boolean isEveningEnabled() {
        return this.eveningEnabled;
    }

    public String getTitle() {
        return this.title;
    }

    public void setPendingStart(final boolean on) {
        this.pendingStart = on;
    }

    public void setPendingStop(final boolean on) {
        this.pendingStop = on;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    public void setFinished(final boolean on) {
        this.finished = on;
    }

    public boolean isPendingStart() {
        return this.pendingStart;
    }

    public void setDismissed(final boolean on) {
        this.dismissed = on;
    }

    public boolean isPendingStop() {
        return this.pendingStop;
    }

    public String getMessage() {
        return this.message;
    }

    public void setSnoozed(final boolean on) {
        this.snoozed = on;
    }

    public int getPendingType() {
        return this.pendingType;
    }

    /**
     * The type is copied before it is zeroed, so the matching flag can still be cleared; with type
     * 0 no flag changes.
     */
    public void clearPendingType() {
        final int type = this.pendingType;

        this.pendingType = 0;

        switch (type) {
            case 1:
                setPendingStart(false);
                break;
            case 2:
                setPendingStop(false);
                break;
        }
    }

    /**
     * Only the matching flag is cleared and the type stays: after type 2, pendingStop is false but
     * getPendingType still returns 2.
     */
    public void releasePendingType() {
        final int type = this.pendingType;

        switch (type) {
            case 1:
                setPendingStart(false);
                break;
            case 2:
                setPendingStop(false);
                break;
        }
    }

    /**
     * Both flags are cleared explicitly, because clearPendingType resets only the flag that
     * matches the current type; pendingStart left over from setPendingType(1) followed by
     * setPendingType(2) would otherwise survive.
     */
    public void reset() {
        clearPendingType();
        setPendingStart(false);
        setPendingStop(false);
    }

    public String getMediaPath() {
        return this.mediaPath;
    }

    /**
     * Finishing also counts as dismissed and cancels any snooze.
     */
    public void markFinished() {
        this.finished = true;
        this.dismissed = true;
        this.snoozed = false;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public boolean isSnoozed() {
        return this.snoozed;
    }

    public boolean isMorningEnabled() {
        return this.morningEnabled;
    }

    /**
     * Morning, weather and evening start enabled; every other flag starts false and the texts
     * start null.
     */
    private boolean morningEnabled = true;
    private boolean weatherEnabled = true;
    private boolean eveningEnabled = true;
    private boolean playing = false;
    private boolean pendingStart = false;
    private boolean pendingStop = false;
    /**
     * 0 = none, 1 = pending start, 2 = pending stop, matching the cases in setPendingType.
     */
    private int pendingType = 0;
    private String mediaPath = null;
    private boolean finished = false;
    private boolean dismissed = false;
    private boolean snoozed = false;
    private String message = null;
    private String title;
}
