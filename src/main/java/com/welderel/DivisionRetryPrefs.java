/*
 * Persists retry state for two request tracks, div and jdiv, in one SharedPreferences file named
 * after the app package. Each track keeps a last attempt time, a last success time and a backoff,
 * and both tracks share a token refresh time. Callers record attempts with a server delay, record
 * successes, and read the bounded backoff as the next retry delay. A reset zeroes the timestamps
 * of both tracks at once. Each record and set call writes through one editor commit and returns
 * that commit's result.
 */
package com.welderel;

import android.content.Context;
import android.content.SharedPreferences;

import com.welderel.utils.DataStreams;
import com.welderel.utils.SharedPreferencesWrapper;

public class DivisionRetryPrefs {

    /**
     * These bounds apply to every backoff when it is read or recorded; DEFAULT_BACKOFF equals the
     * minimum and stands in when no backoff is stored yet.
     */
    private final static long minDivRetry = 20000L;
    private final static long maxDivRetry = 1800000L;
    private final static long DEFAULT_BACKOFF = 20000L;

    private static final String LAST_ATTEMPT = "div-last-attempt";
    private static final String LAST_SUCCESSFULL_ATTEMPT = "div-last-successful-attempt";
    private static final String BACKOFF = "div-backoff";

    private static final String JDIV_LAST_ATTEMPT = "jdiv-last-attempt";
    private static final String JDIV_LAST_SUCCESSFULL_ATTEMPT = "jdiv-last-successful-attempt";
    private static final String JDIV_BACKOFF = "jdiv-backoff";

    private static final String FACEBOOK_LAST_TOKEN_REFRESH = "facebook-last-token-refresh";

    /**
     * volatile lets getInstance read the published instance without taking the lock.
     */
    private static volatile DivisionRetryPrefs instance = null;

    private final SharedPreferencesWrapper prefs;

    private DivisionRetryPrefs(Context context) {
        prefs = new SharedPreferencesWrapper(buildPreferenceName(context, "general_status_preferences"), context);
    }

    /**
     * Double-checked locking builds one shared instance from the application context, so no
     * shorter-lived context is held. A null application context throws IllegalStateException
     * before the lock is taken.
     */
    public static DivisionRetryPrefs getInstance(Context c) {
        DivisionRetryPrefs result = instance;
        if (result == null) {
            Context ctx = c.getApplicationContext();
            if (ctx == null) {
                throw new IllegalStateException("Application context is null");
            }
            synchronized (DivisionRetryPrefs.class) {
                result = instance;
                if (result == null) {
                    instance = result = new DivisionRetryPrefs(ctx);
                }
            }
        }
        return result;
    }

    /**
     * E.g. a package named a.b gives the file name a.b.general_status_preferences.
     */
    protected static String buildPreferenceName(Context context, String name) {
        return context.getPackageName() + "." + name;
    }

    /**
     * Writes into the caller's editor without committing, so resetAllBackoffs can commit both
     * tracks in one write.
     */
    private void resetDivBackoff(SharedPreferences.Editor editor) {
        editor.putLong(LAST_ATTEMPT, 0L);
        editor.putLong(LAST_SUCCESSFULL_ATTEMPT, 0L);
        editor.putLong(BACKOFF, DEFAULT_BACKOFF);
        // force facebook token refresh
        editor.putLong(FACEBOOK_LAST_TOKEN_REFRESH, 0L);
    }

    private void resetJdivBackoff(SharedPreferences.Editor editor) {
        editor.putLong(JDIV_LAST_ATTEMPT, 0L);
        editor.putLong(JDIV_LAST_SUCCESSFULL_ATTEMPT, 0L);
        editor.putLong(JDIV_BACKOFF, DEFAULT_BACKOFF);
        // force facebook token refresh
        editor.putLong(FACEBOOK_LAST_TOKEN_REFRESH, 0L);
    }

    private long getDivBackoff() {
        return prefs.getLongOr(BACKOFF, DEFAULT_BACKOFF);
    }

    private long getJdivBackoff() {
        return prefs.getLongOr(JDIV_BACKOFF, DEFAULT_BACKOFF);
    }

    private long getFacebookLastTokenRefresh() {
        return prefs.getLongOr(FACEBOOK_LAST_TOKEN_REFRESH, 0L);
    }

    /**
     * Takes the stored backoff, or DEFAULT_BACKOFF when none is stored, and passes it through
     * clampLong with minDivRetry and maxDivRetry as bounds.
     */
    public long getDivRetryDelay() {
        return DataStreams.clampLong(minDivRetry, getDivBackoff(), maxDivRetry);
    }

    public long getDivLastAttempt(long defValue) {
        return prefs.getLongOr(LAST_ATTEMPT, defValue);
    }

    /**
     * Acts only when isDivision is true; both tracks are then reset and committed together,
     * otherwise nothing is written.
     */
    public void resetAllBackoffs(boolean isDivision) {
        if (isDivision) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            resetDivBackoff(prefsEditor);
            resetJdivBackoff(prefsEditor);
            prefsEditor.commit();
        }
    }

    /**
     * Stores now as the last attempt and the server delay, bounded by minDivRetry and maxDivRetry,
     * as the next backoff; the last success time is not touched.
     */
    public boolean recordDivAttempt(long now, long serverDefinedDelay) {
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Calculate allowable delay interval
        long delay = DataStreams.clampLong(minDivRetry, serverDefinedDelay, maxDivRetry);

        // Record last attempt timestamp and update backoff
        prefsEditor.putLong(LAST_ATTEMPT, now);
        prefsEditor.putLong(BACKOFF, delay);

        return prefsEditor.commit();
    }

    /**
     * Stamps now as both the last attempt and the last success. The backoff drops to minDivRetry
     * only when timeInfoExists; otherwise the previous backoff stays.
     */
    public boolean recordDivSuccess(long now, boolean timeInfoExists) {
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Record last attempt and last successful attempt timestamps and reset the backoff
        prefsEditor.putLong(LAST_ATTEMPT, now);
        prefsEditor.putLong(LAST_SUCCESSFULL_ATTEMPT, now);

        if (timeInfoExists) {
            prefsEditor.putLong(BACKOFF, minDivRetry);
        }

        return prefsEditor.commit();
    }

    public long getJdivRetryDelay() {
        return DataStreams.clampLong(minDivRetry, getJdivBackoff(), maxDivRetry);
    }

    /**
     * Updates only the attempt time and leaves the backoff and success time as they are.
     */
    public boolean setDivLastAttempt(long now) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(LAST_ATTEMPT, now);
        return prefsEditor.commit();
    }

    /**
     * Same steps as recordDivAttempt, applied to the jdiv keys.
     */
    public boolean recordJdivAttempt(long now, long serverDefinedDelay) {
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Calculate allowable delay interval
        long delay = DataStreams.clampLong(minDivRetry, serverDefinedDelay, maxDivRetry);

        // Record last attempt timestamp and update backoff
        prefsEditor.putLong(JDIV_LAST_ATTEMPT, now);
        prefsEditor.putLong(JDIV_BACKOFF, delay);

        return prefsEditor.commit();
    }

    public boolean recordJdivSuccess(long now, boolean timeInfoExists) {
        SharedPreferences.Editor prefsEditor = prefs.edit();

        // Record last attempt and last successful attempt timestamps and reset the backoff
        prefsEditor.putLong(JDIV_LAST_ATTEMPT, now);
        prefsEditor.putLong(JDIV_LAST_SUCCESSFULL_ATTEMPT, now);

        if (timeInfoExists) {
            prefsEditor.putLong(JDIV_BACKOFF, minDivRetry);
        }

        return prefsEditor.commit();
    }

    public long getFacebookTokenRefresh() {
        return getFacebookLastTokenRefresh();
    }

    public long getDivLastSuccessfulAttempt(long defValue) {
        return prefs.getLongOr(LAST_SUCCESSFULL_ATTEMPT, defValue);
    }

    public long getJdivLastAttempt(long defValue) {
        return prefs.getLongOr(JDIV_LAST_ATTEMPT, defValue);
    }

    public boolean setJdivLastAttempt(long now) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(JDIV_LAST_ATTEMPT, now);
        return prefsEditor.commit();
    }

    public long getJdivLastSuccessfulAttempt(long defValue) {
        return prefs.getLongOr(JDIV_LAST_SUCCESSFULL_ATTEMPT, defValue);
    }

    /**
     * Skips the write and reports true when the stored value already matches; otherwise it returns
     * the result of the wrapper's putLong.
     */
    public boolean updateFacebookTokenRefresh(long value) {
        return getFacebookLastTokenRefresh() == value
                ? true
                : prefs.putLong(FACEBOOK_LAST_TOKEN_REFRESH, value);
    }
}
