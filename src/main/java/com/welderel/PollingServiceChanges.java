/*
 * Packs the state of three operations (polling, registering for polling and sync) into bits of one
 * long, with a "done" and an "active" bit for each, plus a separate data-updated bit. The int
 * constants are bit positions, except ACTIVE_MASK and DONE_MASK, which are masks: 112 covers
 * positions 4 to 6 and 14 covers positions 1 to 3. The static helpers work on a raw long, and the
 * instance wraps one such value, e.g. a long received from the polling service.
 */
package com.welderel;

public class PollingServiceChanges {
    public static final int ACTIVE_MASK = 112;
    public static final int DONE_MASK = 14;
    public static final int POLL_ACTIVE = 6;
    public static final int POLL_DONE = 3;
    public static final int REGISTER_FOR_POLL_ACTIVE = 5;
    public static final int REGISTER_FOR_POLL_DONE = 2;
    public static final int SYNC_ACTIVE = 4;
    public static final int SYNC_DATA_UPDATED = 7;
    public static final int SYNC_DONE = 1;
    private long changes;

    public static long setFlag(long changes, int flag, boolean value) {
        long result;
        if (value) {
            // Example: setFlag(0, 3, true) gives 1 << 3 = 8; clearing it with ~8 & 8 gives 0. The
            // shift is done in int before widening, so positions must stay below 31.
            result = ((long) (1 << flag)) | changes;
        } else {
            result = ~((long) (1 << flag)) & changes;
        }
        return result;
    }

    public static boolean isSet(long changes, int flag) {
        return (((long) (1 << flag)) & changes) != 0;
    }

    public PollingServiceChanges() {
        this(0);
    }

    public PollingServiceChanges(long changes) {
        this.changes = changes;
    }

    private void setFlag(int status, boolean value) {
        this.changes = setFlag(this.changes, status, value);
    }

    /**
     * Setting "done" also clears "active", so the pair is not both set; clearing only drops "done"
     * and leaves "active" as it was.
     */
    private void setDone(int doneStatus, int activeStatus, boolean value) {
        if (value) {
            setFlag(doneStatus, true);
            setFlag(activeStatus, false);
            return;
        }
        setFlag(doneStatus, false);
    }

    /**
     * Mirror of setDone: becoming active clears "done", while clearing only drops "active".
     */
    private void setActive(int doneStatus, int activeStatus, boolean value) {
        if (value) {
            setFlag(doneStatus, false);
            setFlag(activeStatus, true);
            return;
        }
        setFlag(activeStatus, false);
    }

    public void setChanges(long changes) {
        this.changes = changes;
    }

    public long getChanges() {
        return this.changes;
    }

    public void setPollDone(boolean done) {
        setDone(POLL_DONE, POLL_ACTIVE, done);
    }

    public void setPollActive(boolean active) {
        setActive(POLL_DONE, POLL_ACTIVE, active);
    }

    public boolean isPollDone() {
        return isSet(this.changes, POLL_DONE);
    }

    public boolean isPollActive() {
        return isSet(this.changes, POLL_ACTIVE);
    }

    public void setRegisterForPollingDone(boolean done) {
        setDone(REGISTER_FOR_POLL_DONE, REGISTER_FOR_POLL_ACTIVE, done);
    }

    public void setRegisterForPollingActive(boolean active) {
        setActive(REGISTER_FOR_POLL_DONE, REGISTER_FOR_POLL_ACTIVE, active);
    }

    public boolean isRegisterForPollingDone() {
        return isSet(this.changes, REGISTER_FOR_POLL_DONE);
    }

    public boolean isRegisterForPollingActive() {
        return isSet(this.changes, REGISTER_FOR_POLL_ACTIVE);
    }

    public void setSyncDone(boolean done) {
        setDone(SYNC_DONE, SYNC_ACTIVE, done);
    }

    public void setSyncActive(boolean active) {
        setActive(SYNC_DONE, SYNC_ACTIVE, active);
    }

    public boolean isSyncDone() {
        return isSet(this.changes, SYNC_DONE);
    }

    public boolean isSyncActive() {
        return isSet(this.changes, SYNC_ACTIVE);
    }

    /**
     * This bit has no active or done partner, so it changes without touching any other bit.
     */
    public void setSyncDataUpdated(boolean updated) {
        setFlag(SYNC_DATA_UPDATED, updated);
    }

    public boolean isSyncDataUpdated() {
        return isSet(this.changes, SYNC_DATA_UPDATED);
    }

    /**
     * Example: changes 8 (only poll done) & 112 gives 0, so false; changes 64 (poll active) gives
     * 64, so true.
     */
    public boolean isActive() {
        // True if any *_ACTIVE bit is set.
        return (this.changes & ACTIVE_MASK) != 0;
    }
}
