package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import java.util.Locale;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galletix.request.prototype.SubscriptionType;
import com.galletix.schemas.itinerary.BooleanConverter;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.ProfileSettings;
import com.galletix.schemas.itinerary.SocialAuthInfo;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.schemas.itinerary.UserSettings;
import com.galletix.utils.AppConstants;
import com.galletix.utils.Base64;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.Hashing;
import com.galletix.weather.CityRecord;
import com.welderel.clock.PersistentClock;
import com.welderel.clock.TimeSource;
import com.welderel.facebook.utils.FacebookTokenRefreshData;
import com.welderel.utils.ContactInstaller;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.EmailContactInstaller;
import com.welderel.utils.InstallationId;
import com.welderel.utils.LegacyContactInstaller;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.networkobj.Autocomplete;
import com.welderel.utils.json.networkobj.ClientBookingItem;
import com.welderel.utils.json.networkobj.ConfigurationResponse;
import com.welderel.utils.json.networkobj.UiConfig;
import com.welderel.utils.security.AesObfuscator;
import com.welderel.utils.security.PreferenceObfuscator;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Random;

/**
 * Instances are handed out through SettingsManagerCache by get(), because the constructor is
 * package-private. getInstance casts the cached object to AppSettings, so that cast only succeeds
 * when the cache holds that subtype.
 */
public class SettingsManager {
    private static final String TAG = SettingsManager.class.getSimpleName();
    /**
     * Evaluated once at class initialization from AppContext's context, so AppContext must already
     * hold a context when this class is first loaded. getAffiliateTag and getAffiliateCode both
     * read it.
     */
    public static final int affiliateCode = AppConstants.getAppId(AppContext.getContext());
    /**
     * Static, so it is shared by every instance. detectVersionChange sets it to 0, 1 or 2,
     * getUpgradeState reads it, and resetUpgradeState puts it back to 0.
     */
    private static int lastVersionState = 0;
    /**
     * Filled on first use by getPreferences and then reused, so a lookup happens only once per
     * instance.
     */
    private SharedPreferences preferences;
    /**
     * Guards writes of stop-services-flag, and the whole logout sequence, so that concurrent flag
     * updates and logouts do not interleave.
     */
    private final Object lock = new Object();
    /**
     * getCurrencyPref and setCurrencyPref index this array directly, so only 0 to 2 are valid; any
     * other index throws ArrayIndexOutOfBoundsException.
     */
    private final String[] currencyPrefKeys = new String[]{"CURRENCY_1", "CURRENCY_2", "CURRENCY_3"};
    /**
     * Held weakly, so the context may be collected. After that, getCurrentContext returns null and
     * getContext throws IllegalStateException.
     */
    private final WeakReference<Context> contextRef;
    private final SettingsChangeBroadcaster callbacks;
    private final SettingsListenerMultiplexer listenerRegistry;
    private final PersistentClock clock;
    /**
     * Starts as the same object as clock. getSyncStatus returns it only after startClock has
     * restored the clock's saved state.
     */
    private TimeSource timeSource;
    /**
     * Volatile so that the double-checked initialization in startClock sees a restore completed on
     * another thread without taking the monitor.
     */
    private volatile boolean clockInitialized;
    /**
     * Cached by getDeviceId after the first successful lookup. Volatile so that other threads see
     * the cached value.
     */
    private volatile String deviceId;
    /**
     * Chosen lazily by getContactInstaller and then reused.
     */
    private ContactInstaller contactsAccessor;
    /**
     * Cleared only while resetDefaults runs. While it is false, markProfileUpdated writes nothing.
     */
    private boolean profileUpdatesEnabled;
    private final PreferenceObfuscator cryptoStore;
    /**
     * In-memory fallback that resolveSubscriptionType returns when the persisted subscription is
     * marked not relevant. logout sets it to null.
     */
    private SubscriptionType subscriptionType;

    /**
     * contextRef has to be assigned before the currency check at the end, because getCurrencyPref
     * reaches the preferences through getContext.
     */
    SettingsManager(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("null context");
        }
        contextRef = new WeakReference(ctx);
        callbacks = new SettingsChangeBroadcaster(this);
        listenerRegistry = new SettingsListenerMultiplexer(this);
        // The clock is only created here. Its saved state is loaded later by startClock, so
        // construction does no clock I/O.
        clock = PersistentClock.create(ctx);
        timeSource = clock;
        clockInitialized = false;
        profileUpdatesEnabled = true;
        byte[] saltBytes = new byte[19]; // placeholder salt
        final String deviceId = Hashing.getDeviceId(ctx);
        cryptoStore = new PreferenceObfuscator(new AesObfuscator(saltBytes, ctx.getPackageName(), deviceId));
        // The defaults are written only when the first currency key is missing, so a user's later
        // choices survive any later construction.
        if (getCurrencyPref(0) == null) {
            setCurrencyPrefs("US", "EU", "GB");
        }
    }

    /**
     * Reads an int that is stored as a string, the way list preferences store values. It falls
     * back to def when the text does not parse, then clamps: any value outside 0 to 2 becomes 2.
     * For example, "1" gives 1, "5" gives 2, "abc" with def 1 gives 1, and a missing key gives
     * def.
     */
    private final int getIntPref(String key, int def) {
        String value = getStringValue(key);
        if (value != null) {
            try {
                def = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                DebugLog.logWarningThrowable("SettingsManager", "int convert error", e);
            }
        }
        if (def < 0 || def > 2) {
            return 2;
        }
        return def;
    }

    /**
     * Creates the editor lazily, so the chained helpers open one only when a change is actually
     * needed, and every later change lands in that same editor.
     */
    private static SharedPreferences.Editor ensureEditor(SharedPreferences preferences, SharedPreferences.Editor editor) {
        return editor == null ? preferences.edit() : editor;
    }

    /**
     * Overwrites PASSWORD_EXPIRY_SYNC_CHECK only when a positive value is already stored and the
     * profile's value differs. A missing or zero stored value is never set here. Returns the
     * editor, which may still be null.
     */
    private SharedPreferences.Editor applyPasswordExpiry(SharedPreferences pref, SharedPreferences.Editor editor, UserProfile profile) {
        Long longVal = profile == null ? null : profile.getApplicationPasswordExpirationMillis();
        if (longVal != null) {
            long val = longVal.longValue();
            long prev = pref.getLong("PASSWORD_EXPIRY_SYNC_CHECK", 0);
            if (prev > 0 && prev != val) {
                editor = ensureEditor(pref, editor).putLong("PASSWORD_EXPIRY_SYNC_CHECK", val);
            }
        }
        return editor;
    }

    /**
     * Copies server ProfileSettings into local keys. Each key is mapped as written below; for
     * example, the region goes to "firstname" and the locale to "lastname". Each helper writes or
     * removes a key only when it differs, and a null settings object leaves the editor unchanged.
     */
    private SharedPreferences.Editor applyProfileSettings(SharedPreferences pref, SharedPreferences.Editor editor, ProfileSettings settings) {
        if (settings == null) {
            return editor;
        }
        editor = putOptionalBoolean(pref, editor, "SO_HOTEL_BOOKING_SERVICE_ENABLED", settings.getHotelBookingEnabled());
        editor = putOptionalBoolean(pref, editor, "SO_ELIGIBLE_CORPORATE_NUMBER", settings.getEnabled());
        editor = putOptionalString(pref, editor, "SO_LI_EMAIL", settings.getName());
        editor = putOptionalString(pref, editor, "SO_TOP_GUID", settings.getValue());
        editor = putOptionalString(pref, editor, "SO_SUB_GUID", settings.getType());
        editor = putOptionalString(pref, editor, "SO_EXTERNAL_GUID", settings.getTimezone());
        editor = putOptionalString(pref, editor, "firstname", settings.getRegion());
        editor = putOptionalString(pref, editor, "lastname", settings.getLocale());
        editor = putOptionalString(pref, editor, "SO_AUTO_CORPORATE_TRAVEL_AGENT_PHONE_NUMBER", settings.getCurrency());
        return editor;
    }

    /**
     * A null value removes the key. Otherwise the stored value is read with the opposite of the
     * new value as its default, so a missing key always counts as different. For example, value
     * true with the key absent reads false, and true is written.
     */
    private static SharedPreferences.Editor putOptionalBoolean(SharedPreferences pref, SharedPreferences.Editor editor, String key, Boolean value) {
        if (value == null) {
            if (pref.contains(key)) {
                editor = ensureEditor(pref, editor);
                editor.remove(key);
            }
        } else {
            boolean bval = value.booleanValue();
            if (bval != pref.getBoolean(key, !bval)) {
                editor = ensureEditor(pref, editor);
                editor.putBoolean(key, bval);
            }
        }
        return editor;
    }

    /**
     * A null value removes the key if it is present. A value equal to the stored string causes no
     * write and no editor.
     */
    private static SharedPreferences.Editor putOptionalString(SharedPreferences pref, SharedPreferences.Editor editor, String key, String value) {
        if (value == null) {
            if (pref.contains(key)) {
                editor = ensureEditor(pref, editor);
                editor.remove(key);
            }
        } else if (!value.equals(pref.getString(key, null))) {
            editor = ensureEditor(pref, editor);
            editor.putString(key, value);
        }
        return editor;
    }

    /**
     * Every caller shares the instance that SettingsManagerCache keeps for the context.
     */
    public static final SettingsManager get(Context context) {
        return SettingsManagerCache.INSTANCE.getSettings(context);
    }

    public static AppSettings getInstance(Context context) {
        return (AppSettings) get(context);
    }

    /**
     * Callers hold lock around this, as they do for every write of the stop-services value.
     */
    private final void clearStopServicesFlag(SharedPreferences.Editor editor) {
        putStopServicesFlag(editor, 0);
    }

    private final void putStopServicesFlag(SharedPreferences.Editor editor, int flags) {
        editor.putInt("stop-services-flag", flags);
    }

    /**
     * Writes all six home-city fields into the caller's editor without committing. When
     * updateProfileStatus is true, it also marks the profile UPDATED with a timestamp.
     */
    private void putHomeCity(SharedPreferences.Editor editor, CityRecord record, boolean updateProfileStatus) {
        editor.putString("HOME_CITY_ID", record.m_aStringCityId);
        editor.putString("HOME_CITY_WEATHER_ID", record.m_aStringWeatherStation);
        editor.putString("HOME_CITY_NAME", record.m_aStringName);
        editor.putString("HOME_CITY_STATE", record.mStateCode);
        editor.putString("HOME_CITY_COUNTRY_CODE", record.mCountryCode);
        editor.putString("KEY_HOME_CITY_TIME_ZONE", record.timeZone);
        if (updateProfileStatus) {
            markProfileUpdated(editor);
        }
    }

    /**
     * Reads the fields in the order serializeCalendarSync writes them after its version and
     * identifier: the enabled boolean, the nullable calendar id, then the notify boolean. Changing
     * either side alone breaks old blobs.
     */
    private void restoreCalendarSync(SharedPreferences.Editor editor, DataInputStream input) throws IOException {
        putCalendarSync(editor, DataStreams.readBooleanByte(input), DataStreams.readNullableString(input), DataStreams.readBooleanByte(input));
    }

    /**
     * Stored as the strings "on" and "off", which getOnOff reads back. Reading such a key with
     * getBoolean throws ClassCastException.
     */
    private void putOnOff(SharedPreferences.Editor editor, String key, boolean on) {
        editor.putString(key, on ? "on" : "off");
    }

    /**
     * Writes all three calendar-sync keys into the caller's editor; the caller commits.
     */
    private void putCalendarSync(SharedPreferences.Editor editor, boolean enabled, String calendarId, boolean showNotifications) {
        editor.putString("KEY_CALENDAR_SYNC_CALENDAR_ID", calendarId);
        putOnOff(editor, "KEY_CALENDAR_SYNC_STATE", enabled);
        editor.putBoolean("KEY_CALENDAR_SYNC_DISPLAY_NOTIFY", showNotifications);
    }

    /**
     * When bit 8 is already set in the stored flags, the stored value is kept. Otherwise it is
     * replaced by stopFlag. For example, stored 9 with stopFlag 16 stays 9, and stored 0 becomes
     * 16. The password and auth identifier are cleared in either case.
     */
    private void putStopFlagAndClearAuth(SharedPreferences preferences, SharedPreferences.Editor editor, int stopFlag) {
        if ((preferences.getInt("stop-services-flag", 0) & 8) == 0) {
            editor.putInt("stop-services-flag", stopFlag);
        }
        cryptoStore.putObfuscatedString(editor, "ps_ref", null);
        cryptoStore.putObfuscatedString(editor, "AUTH_IDENTIFIER", null);
    }

    /**
     * Acts only when the old value is nonzero and the old key still exists. It then moves the
     * value to newKey and commits right away, independently of any later commit by the caller.
     */
    private void migrateLongKey(SharedPreferences preferences, SharedPreferences.Editor editor, long longOldVal, String oldKey, String newKey) {
        if (longOldVal != 0) {
            editor = ensureEditor(preferences, editor);
            if (preferences.contains(oldKey)) {
                editor.remove(oldKey);
                editor.putLong(newKey, longOldVal);
                editor.commit();
            }
        }
    }

    /**
     * Decides whether the server's social token replaces the stored one. A token with no expiry,
     * or one that expires no earlier than the stored token, is always taken. An earlier expiry is
     * taken only if it is more than 12 hours (43200000 ms) ahead, if no token is stored, or if the
     * account id or profile id changed. For example, stored expiry now+2d and new expiry now+6h is
     * rejected unless one of the last checks holds.
     */
    private void applySocialToken(SharedPreferences preferences, SharedPreferences.Editor editor, SocialAuthInfo authInfo, UserProfile profile) {
        boolean tokenUpdated;
        long prevExpiration = preferences.getLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", 0L);
        String token = null;
        long newExpiration = 0;
        if (authInfo != null) {
            token = authInfo.getToken();
            Date tokenExpiration = authInfo.getExpiresAt();
            newExpiration = tokenExpiration == null ? 0 : tokenExpiration.getTime();
        }
        if (newExpiration <= 0 || newExpiration >= prevExpiration) {
            tokenUpdated = true;
        } else {
            // An earlier expiration is only taken when it is still far enough ahead or the account changed.
            if (newExpiration - System.currentTimeMillis() > 43200000) {
                tokenUpdated = true;
            } else {
                tokenUpdated = false;
            }
            if (!tokenUpdated) {
                tokenUpdated = StringUtils.isEmpty(getSecureString(preferences, "sec-SOCIAL_SECURITY_TOKEN"));
                if (!tokenUpdated) {
                    boolean profileChanged;
                    if (!StringUtils.equalsNullSafe(preferences.getString("KEY_USER_PROFILE_ACCOUNT_ID", null), profile.getAccountId())) {
                        profileChanged = true;
                    } else {
                        profileChanged = false;
                    }
                    tokenUpdated = profileChanged;
                    if (!tokenUpdated) {
                        if (!StringUtils.equalsNullSafe(preferences.getString("KEY_USER_PROFILE_ID", null), profile.getId())) {
                            profileChanged = true;
                        } else {
                            profileChanged = false;
                        }
                        tokenUpdated = profileChanged;
                    }
                }
            }
        }
        if (tokenUpdated) {
            // Read before the overwrite so that it can be compared with the new token. The refresh
            // timestamp moves only when the token or its expiry actually changed.
            String prevToken = getSecureString(preferences, "sec-SOCIAL_SECURITY_TOKEN");
            // trimToNull stores a blank token as null, so a later getSocialSecurityToken call
            // returns null rather than whitespace.
            cryptoStore.putObfuscatedString(editor, "sec-SOCIAL_SECURITY_TOKEN", StringUtils.trimToNull(token));
            editor.putLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", newExpiration);
            if (prevExpiration != newExpiration || !StringUtils.equalsNullSafe(prevToken, token)) {
                editor.putLong("SOCIAL_LAST_TOKEN_REFRESH_TIMESTAMP", System.currentTimeMillis());
            }
        }
    }

    /**
     * Any exception from decoding the legacy blob is swallowed, so a corrupt or unknown blob never
     * stops storeLoginState from saving the new login.
     */
    private void restoreLegacyData(SharedPreferences preferences, SharedPreferences.Editor editor, String userIdentifier) {
        try {
            restoreLoggedInData(preferences, editor, userIdentifier);
        } catch (Exception e) {
        }
    }

    /**
     * Stages a successful login into the caller's editor without committing. It sets the
     * identifier, secret and primary identifier, clears the typed credentials and the last auth
     * error, and asks for the what's-new screen.
     */
    private void storeLoginState(SharedPreferences preferences, SharedPreferences.Editor editor, String identifier, String secret, String loginId) {
        // Read from preferences, so it holds the identifier from before this login.
        // restoreLoggedInData compares the legacy blob against this old value, not against the new
        // loginId.
        String oldIdentifier = getSecureSetting("LAST_LOGGED_IN_PRIMARY_USER_IDENTIFIER");
        cryptoStore.putObfuscatedString(editor, "AUTH_IDENTIFIER", identifier);
        cryptoStore.putObfuscatedString(editor, "ps_ref", secret);
        cryptoStore.putObfuscatedString(editor, "KEY_PRIMARY_USER_IDENTIFIER", loginId);
        cryptoStore.putObfuscatedString(editor, "LAST_LOGGED_IN_PRIMARY_USER_IDENTIFIER", loginId);
        editor.putString("KEY_LAST_TYPED_IDENTIFIER", null);
        cryptoStore.putObfuscatedString(editor, "sec-LAST_TYPED_PASSWORD", null);
        editor.putString("LAST_AUTH_ERROR_MESSAGE", null);
        editor.putString("LAST_AUTH_ERROR_ACTION_URL", null);
        editor.putBoolean("KEY_SHOW_WHATS_NEW_ON_LOGIN", true);
        // Runs last, so the calendar settings it restores go into the same uncommitted editor as
        // the login values.
        restoreLegacyData(preferences, editor, oldIdentifier);
    }

    /**
     * Runs when the remote profile is null or has the same lastUpdate as the local one, and for
     * refreshUserSettings. Here profile is the local copy and userProfile the remote one. Remote
     * values mostly fill only local fields that are empty, and every change is gathered into one
     * editor committed at the end.
     */
    private void applyProfileDiff(UserProfile profile, UserProfile userProfile, ProfileSettings settings, SharedPreferences localSettings) {
        SharedPreferences.Editor editor = null;
        if (userProfile != null) {
            Long relevantFlags = userProfile.getRelevantMarketingMessagesFlags();
            // The flags are written when the remote value exists and the local key is absent or
            // differs. The -1 default only forces a mismatch when the key cannot be read.
            if (relevantFlags != null && (!localSettings.contains("RELEVANT_MARKETING_MESSAGES_FLAGS") || localSettings.getLong("RELEVANT_MARKETING_MESSAGES_FLAGS", -1) != relevantFlags.longValue())) {
                editor = ensureEditor(localSettings, null);
                editor.putLong("RELEVANT_MARKETING_MESSAGES_FLAGS", relevantFlags.longValue());
            }
            editor = applyPasswordExpiry(localSettings, editor, userProfile);
            // Once the server reports a one-time marketing request, the locally pending request is
            // dropped.
            if (!(userProfile.getOneTimeMarketingMessagesRequest() == null || !localSettings.contains("PENDING_MARKETING_MESSAGES_REQUEST"))) {
                editor = ensureEditor(localSettings, editor);
                editor.remove("PENDING_MARKETING_MESSAGES_REQUEST");
            }
            if (profile != null) {
                // readUserProfile fills "F", "MI" and "USD" for missing units and currency, so
                // these branches fire only when an empty string was stored. A missing phone number
                // or account id reads as "" or null, so those branches fire on absence.
                if (StringUtils.isEmpty(profile.getTemperatureUnit()) && StringUtils.isNotEmpty(userProfile.getTemperatureUnit())) {
                    editor = ensureEditor(localSettings, editor);
                    editor.putString("weather-temperature", userProfile.getTemperatureUnit());
                }
                if (StringUtils.isEmpty(profile.getCorporateTravelAgentPhoneNumber()) && userProfile.getCorporateTravelAgentPhoneNumber() != null) {
                    editor = ensureEditor(localSettings, editor);
                    editor.putString("CORPORATE_TRAVEL_AGENT_PHONE_NUMBER", userProfile.getCorporateTravelAgentPhoneNumber());
                }
                if (StringUtils.isEmpty(profile.getDistanceUnit()) && StringUtils.isNotEmpty(userProfile.getDistanceUnit())) {
                    editor = ensureEditor(localSettings, editor);
                    editor.putString("weather-wind", userProfile.getDistanceUnit());
                }
                // A remote currency is accepted only if it appears in the
                // R.array.booking_currency_keys resource.
                if (StringUtils.isEmpty(profile.getBookingCurrency()) && StringUtils.isNotEmpty(userProfile.getBookingCurrency()) && Arrays.asList(getContext().getResources().getStringArray(R.array.booking_currency_keys)).contains(userProfile.getBookingCurrency())) {
                    editor = ensureEditor(localSettings, editor);
                    editor.putString("KEY_BOOKING_CURRENCY", userProfile.getBookingCurrency());
                }
                if (StringUtils.isEmpty(profile.getAccountId())) {
                    String newAccountId = userProfile.getAccountId();
                    if (StringUtils.isNotEmpty(newAccountId)) {
                        editor = ensureEditor(localSettings, editor);
                        editor.putString("KEY_USER_PROFILE_ACCOUNT_ID", newAccountId);
                    }
                }
                if (profile.getMAPushNotification() == null) {
                    Integer newPushNotification = userProfile.getMAPushNotification();
                    if (newPushNotification != null) {
                        editor = ensureEditor(localSettings, editor);
                        putPushNotification(editor, newPushNotification.intValue());
                    }
                }
            }
            // The pending last-login home city marker is cleared once a non-blank home city id is
            // stored.
            if (localSettings.contains("LAST_LOGIN_HOME_CITY_ID") && !StringUtils.isBlank(localSettings.getString("HOME_CITY_ID", null))) {
                editor = ensureEditor(localSettings, editor);
                editor.remove("LAST_LOGIN_HOME_CITY_ID");
            }
        }
        // ProfileSettings are applied even when the remote profile is null.
        editor = applyProfileSettings(localSettings, editor, settings);
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * Each call commits right away and on its own; it is not batched with other writes.
     */
    private void putLongPref(String prefKey, long value) {
        getPreferences().edit().putLong(prefKey, value).commit();
    }

    /**
     * Records the version that was checked, which defaults to the current versionName. A state of
     * 0 removes the status, and any other state is written when it differs. When the boolean is
     * true, a nonzero sync count is reset to 0. Returns the commit result, or true when nothing
     * changed.
     */
    private boolean updateRateUsState(int state, String expectedVersion, boolean incrementSyncCount) {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = null;
        if (expectedVersion == null) {
            expectedVersion = getVersionName();
        }
        if (!StringUtils.equalsNullSafe(expectedVersion, pref.getString("RATE_US_LAST_VERSION_CHECK", null))) {
            editor = ensureEditor(pref, null);
            editor.putString("RATE_US_LAST_VERSION_CHECK", expectedVersion);
        }
        if (state == 0) {
            if (pref.contains("RATE_US_SELECTED_STATUS")) {
                editor = ensureEditor(pref, editor);
                editor.remove("RATE_US_SELECTED_STATUS");
            }
        } else if (pref.getInt("RATE_US_SELECTED_STATUS", 0) != state) {
            editor = ensureEditor(pref, editor);
            editor.putInt("RATE_US_SELECTED_STATUS", state);
        }
        if (incrementSyncCount && pref.getInt("RATE_US_SYNC_COUNT", 0) != 0) {
            editor = ensureEditor(pref, editor);
            editor.putInt("RATE_US_SYNC_COUNT", 0);
        }
        if (editor != null) {
            return editor.commit();
        }
        return true;
    }

    /**
     * Stores the token only when the stored social user id equals userId (null-safe) and the new
     * token is non-empty. forceReset moves the refresh timestamp even when the token and expiry
     * are unchanged. Returns whether the token was written.
     */
    private boolean applySocialCredentials(SharedPreferences prefs, SharedPreferences.Editor editor, String userId, String authToken, long authExpiration, boolean forceReset) {
        boolean tokenChanged;
        String oldId = prefs.getString("KEY_SOCIAL_USER_ID", null);
        String oldToken = getSecureString(prefs, "sec-SOCIAL_SECURITY_TOKEN");
        long oldExpiration = prefs.getLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", 0L);
        if (StringUtils.equalsNullSafe(oldId, userId) && StringUtils.isNotEmpty(authToken)) {
            cryptoStore.putObfuscatedString(editor, "sec-SOCIAL_SECURITY_TOKEN", StringUtils.trimToNull(authToken));
            editor.putLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", authExpiration);
            if (forceReset || oldExpiration != authExpiration || !StringUtils.equalsNullSafe(oldToken, authToken)) {
                editor.putLong("SOCIAL_LAST_TOKEN_REFRESH_TIMESTAMP", System.currentTimeMillis());
            }
            tokenChanged = true;
        } else {
            tokenChanged = false;
        }
        return tokenChanged;
    }

    private boolean getFlag(SharedPreferences prefs, String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Case-insensitive, so "ON" counts as true while any other text, such as "yes", counts as
     * false. A missing key reads as "on" or "off" according to def.
     */
    private boolean getOnOff(SharedPreferences preferences, String key, boolean def) {
        return "on".equalsIgnoreCase(preferences.getString(key, def ? "on" : "off"));
    }

    /**
     * True only when both the local and the remote profile carry a one-time marketing request.
     */
    private boolean hasBothMarketingRequests(UserProfile profile, UserProfile updated) {
        return (profile.getOneTimeMarketingMessagesRequest() == null || updated.getOneTimeMarketingMessagesRequest() == null) ? false : true;
    }

    private boolean getBooleanPref(String prefKey, boolean def) {
        return getPreferences().getBoolean(prefKey, def);
    }

    /**
     * Returns 0 when the read throws, for example the ClassCastException raised when the key holds
     * a non-int value.
     */
    private int getStopServicesFlag(SharedPreferences sp) {
        int flags = 0;
        try {
            return sp.getInt("stop-services-flag", 0);
        } catch (Exception e) {
            return flags;
        }
    }

    /**
     * Parses "HH:MM" (exactly five characters with a colon in the middle) into minutes after
     * midnight, wrapped modulo 1440. For example, "05:00" gives 300, "25:30" gives 1530 % 1440 =
     * 90, and "-1:00" gives -60, which is rejected. Malformed text returns defaultValue.
     */
    private static int parseMinutes(String value, int defaultValue) {
        if (value == null || value.length() != 5 || value.charAt(2) != ':') {
            return defaultValue;
        }
        try {
            int timeOfDay = (Integer.parseInt(value.substring(0, 2)) * 60) + Integer.parseInt(value.substring(3, 5));
            if (timeOfDay < 0) {
                return defaultValue;
            }
            defaultValue = timeOfDay % 1440;
        } catch (NumberFormatException e) {
            DebugLog.logWarningThrowable("SettingsManager", "int convert error", e);
        }
        return defaultValue;
    }

    /**
     * Copies a plain string into newKey with putString, not through cryptoStore, and removes the
     * old key. A null value does nothing and leaves the editor as it was.
     */
    private SharedPreferences.Editor moveStringKey(SharedPreferences preferences, SharedPreferences.Editor editor, String value, String oldKey, String newKey) {
        if (value != null) {
            editor = ensureEditor(preferences, editor);
            editor.putString(newKey, value);
            editor.remove(oldKey);
        }
        return editor;
    }

    private String getSecureString(SharedPreferences preferences, String key) {
        return cryptoStore.getObfuscatedString(preferences, key, null);
    }

    /**
     * Marks the profile UPDATED and stamps the last update with the synced clock's time, formatted
     * from a GMT calendar. getSyncStatus restores the clock first if needed. Does nothing while
     * resetDefaults has turned profile updates off.
     */
    private void markProfileUpdated(SharedPreferences.Editor editor) {
        if (profileUpdatesEnabled) {
            DebugLog.logDebug(TAG, "set updated state to user profile.");
            editor.putString("KEY_USER_PROFILE_STATUS", "UPDATED");
            Calendar c = DateUtils2.getGmtNowCalendar();
            c.setTimeInMillis(getSyncStatus().currentMillis());
            editor.putString("KEY_USER_PROFILE_LAST_UPDATE", XmlDateFormatter.formatCalendar(c));
        }
    }

    /**
     * The boolean comes from ProfileSettings.isBitSet. putBooleanAndCommit commits the editor
     * passed in, so any changes already staged in it are committed at this point too.
     */
    private void putPushNotification(SharedPreferences.Editor editor, int value) {
        putBooleanAndCommit(editor, "MA_GENERAL_PUSH_NOTIFICATION", ProfileSettings.isBitSet(value));
    }

    private void restoreSyncEntry(SharedPreferences.Editor editor, DataInputStream input) throws IOException {
        restoreCalendarSync(editor, input);
    }

    /**
     * Commits the whole editor, not just this key.
     */
    private void putBooleanAndCommit(SharedPreferences.Editor editor, String key, boolean value) {
        editor.putBoolean(key, value).commit();
    }

    /**
     * The legacy blob is an int version, then a nullable identifier, then the calendar sync
     * fields. It is always cleared. Nothing is restored when there is no identifier or a calendar
     * id is already stored. Settings are restored only when the blob's identifier matches
     * primaryEmail, and only version 1 is understood; any other version throws "corrupt", which
     * restoreLegacyData swallows.
     */
    private void restoreLoggedInData(SharedPreferences preferences, SharedPreferences.Editor editor, String primaryEmail) throws IOException {
        if (primaryEmail == null || preferences.getString("KEY_CALENDAR_SYNC_CALENDAR_ID", null) != null) {
            editor.putString("LAST_LOGGED_IN_DATA", null);
            return;
        }
        String dataString = preferences.getString("LAST_LOGGED_IN_DATA", null);
        editor.putString("LAST_LOGGED_IN_DATA", null);
        if (dataString != null) {
            byte[] data = Base64.decode(dataString, 4);
            if (data != null) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
                try {
                    int version = input.readInt();
                    // Versions below 1 are rejected before the identifier is read.
                    if (version < 1 && version <= 1) {
                        throw new IOException("corrupt");
                    } else if (StringUtils.equalsNullSafe(DataStreams.readNullableString(input), primaryEmail)) {
                        switch (version) {
                            case 1:
                                restoreSyncEntry(editor, input);
                                break;
                            default:
                                throw new IOException("corrupt");
                        }
                    }
                } finally {
                    DataStreams.closeQuietly(input);
                }
            }
        }
    }

    /**
     * Stored as an "on"/"off" string and read through getBooleanFlag, unlike the real boolean keys
     * read by getBooleanPref. Keep each key with a single storage type.
     */
    public boolean isFlightSoundEnabled() {
        return getBooleanFlag("notification-flight-sound", false);
    }

    public boolean isFlightAlertSpeakingEnabled() {
        return getBooleanPref("notification-flight-alert-enable-speeking", false);
    }

    public String getLastName() {
        return getStringValue("lastname");
    }

    public void setFlightAlertSpeaking(boolean on) {
        if (getBooleanPref("notification-flight-alert-enable-speeking", false) != on) {
            putBooleanPref("notification-flight-alert-enable-speeking", on);
        }
    }

    /**
     * Goes through getIntPref, so the result is always 0, 1 or 2, with 1 when the key is unset.
     */
    public int getMorningAssistant() {
        return getIntPref("morning-assistant", 1);
    }

    public int getEveningAssistant() {
        return getIntPref("evening-assistant", 1);
    }

    public boolean areAnimationsEnabled() {
        return getBooleanPref("animations", true);
    }

    public int getLoggingLevel() {
        return getPreferences().getInt("logging-level", DebugLog.defaultLogLevel());
    }

    /**
     * The default of 300 minutes is 05:00; the evening default of 1140 is 19:00.
     */
    public int getMorningAssistantTime() {
        return parseMinutes(getStringValue("morning-assistant-time"), 300);
    }

    public int getEveningAssistantTime() {
        return parseMinutes(getStringValue("evening-assistant-time"), 1140);
    }

    public String getPassword() {
        return getSecureSetting("ps_ref");
    }

    public String getServerEnvironment() {
        return getStringPref("server-environment", AppConstants.getDefaultServerEnvironment());
    }

    /**
     * Bits 1 and 2 share the MMSG_ACTIVITY_PENDING int. Setting one ORs it into the stored value,
     * and clearing removes the whole key.
     */
    public void setMmsgActivityPending1() {
        recordMmsgState(1, null);
    }

    public boolean isMmsgActivityPending1() {
        return isMmsgFlagSet(1);
    }

    public boolean isMmsgActivityPending2() {
        return isMmsgFlagSet(2);
    }

    public void clearMmsgActivityPending() {
        recordMmsgState(0, null);
    }

    public String getAuthIdentifier() {
        return getSecureSetting("AUTH_IDENTIFIER");
    }

    public String getMmsgLastVersionCheck() {
        return getPreferences().getString("MMSG_LAST_VERSION_CHECK", null);
    }

    public boolean clearPasswordExpirySyncCheck() {
        return getPreferences().edit().remove("PASSWORD_EXPIRY_SYNC_CHECK").commit();
    }

    public long getPasswordExpirySyncCheck() {
        return getPreferences().getLong("PASSWORD_EXPIRY_SYNC_CHECK", 0);
    }

    public boolean shouldShowWhatsNew() {
        return getPreferences().getBoolean("KEY_SHOW_WHATS_NEW_ON_LOGIN", false);
    }

    public int getWhatsNewAppCount() {
        return getPreferences().getInt("SHOW_WHATS_NEW_APP_COUNT", 0);
    }

    public void dismissWhatsNewOnLogin() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("KEY_SHOW_WHATS_NEW_ON_LOGIN", false);
        editor.commit();
    }

    /**
     * Reads the current count, adds one and commits the new value.
     */
    public void incrementWhatsNewAppCount() {
        int count = getWhatsNewAppCount() + 1;
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("SHOW_WHATS_NEW_APP_COUNT", count);
        editor.commit();
    }

    public void resetWhatsNewAppCount() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("SHOW_WHATS_NEW_APP_COUNT", 0);
        editor.commit();
    }

    public void markWhatsNewCardClicked() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("WHATS_NEW_CARD_WAS_CLICKED", true);
        editor.commit();
    }

    public void unmarkWhatsNewCardClicked() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("WHATS_NEW_CARD_WAS_CLICKED", false);
        editor.commit();
    }

    /**
     * Returns null when the key is absent. Gson throws JsonSyntaxException when the stored text is
     * not valid JSON for clz.
     */
    public <T> T getJson(String key, Class<T> clz) {
        String json = getPreferences().getString(key, null);
        return json != null ? new Gson().fromJson(json, clz) : null;
    }

    /**
     * Any failure, including a null PackageInfo, yields "", so callers that build strings from it
     * never see null.
     */
    public String getVersionName() {
        try {
            PackageInfo pInfo = getPackageInfo();
            if (pInfo != null) {
                return pInfo.versionName;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Code 3 builds a Facebook key that includes the app id, and code 5 a Google key.
     * isFacebookLogin, isGoogleLogin and getSocialProvider later match these prefixes. A null
     * authId gives null for those codes, and any other code gives "".
     */
    public String buildSocialKey(int code, String authId) {
        switch (code) {
            case 3:
                return authId != null ? "@facebook@" + AppConstants.FACEBOOK_APP_ID + "@" + authId : null;
            case 5:
                return authId != null ? "@google@googlewm@" + authId : null;
            default:
                return "";
        }
    }

    /**
     * Profile updates are turned off while defaults are written, so any markProfileUpdated call
     * during that time writes nothing. The finally block turns them back on even if
     * setDefaultValues throws.
     */
    public void resetDefaults(int layoutId) {
        try {
            this.profileUpdatesEnabled = false;
            PreferenceManager.setDefaultValues(getContext(), layoutId, false);
        } finally {
            this.profileUpdatesEnabled = true;
        }
    }

    /**
     * Saves a social login in one commit. The stored token is replaced unless the new token is
     * empty while a token and a user id are stored and the id is unchanged, so an empty token
     * never wipes a valid token for the same user. The social key built from provider and userId
     * becomes the auth identifier.
     */
    @SuppressLint("CommitPrefEdits")
    public void saveSocialLogin(int provider, String userId, String password, String primaryUserIdentifier, String authToken, long authTokenExpirationMillis) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        String socialAuthId = buildSocialKey(provider, userId);
        // The previous id, token and expiry are read before any write so that they can be compared
        // with the new values.
        String oldId = preferences.getString("KEY_SOCIAL_USER_ID", null);
        String oldToken = getSecureString(preferences, "sec-SOCIAL_SECURITY_TOKEN");
        long oldExpiration = preferences.getLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", 0L);
        editor.putString("KEY_SOCIAL_USER_ID", userId);
        if (!StringUtils.isEmpty(authToken) || StringUtils.isEmpty(oldToken) || StringUtils.isEmpty(oldId) || !StringUtils.equalsNullSafe(oldId, userId)) {
            cryptoStore.putObfuscatedString(editor, "sec-SOCIAL_SECURITY_TOKEN", StringUtils.trimToNull(authToken));
            editor.putLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", authTokenExpirationMillis);
            if (oldExpiration != authTokenExpirationMillis || !StringUtils.equalsNullSafe(oldToken, authToken)) {
                editor.putLong("SOCIAL_LAST_TOKEN_REFRESH_TIMESTAMP", System.currentTimeMillis());
            }
        }
        storeLoginState(preferences, editor, socialAuthId, password, primaryUserIdentifier);
        editor.commit();
    }

    /**
     * saveSocialLogin opens and commits its own editor first. This editor then commits the binding
     * flags, the marketing state and the cleared stop flag as a second commit. A null sendMmsg
     * removes the pending marketing request.
     */
    public void saveFacebookLogin(int provider, String userId, String password, String primaryUserIdentifier, String authToken, long authTokenExpirationMillis, Boolean sendMmsg) {
        SharedPreferences.Editor editor = getPreferences().edit();
        saveSocialLogin(provider, userId, password, primaryUserIdentifier, authToken, authTokenExpirationMillis);
        editor.putBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", true);
        editor.putBoolean("KEY_POPUP_BIND_WM_USER_TO_FACEBOOK_ACTIVITY", false);
        editor.putString("MMSG_LAST_VERSION_CHECK", getVersionName());
        editor.remove("MMSG_ACTIVITY_PENDING");
        String marketingString = BooleanConverter.toBooleanString(sendMmsg);
        if (marketingString == null) {
            editor.remove("PENDING_MARKETING_MESSAGES_REQUEST");
        } else {
            editor.putString("PENDING_MARKETING_MESSAGES_REQUEST", marketingString);
        }
        markProfileUpdated(editor);
        synchronized (this.lock) {
            clearStopServicesFlag(editor);
        }
        editor.commit();
    }

    public void setFacebookTextsModifiedTime(long t) {
        putLongPref("facebook-texts-modified-time", t);
    }

    /**
     * A sample is accepted only when the round trip took 0 to 300000 ms (5 minutes) and the
     * response arrived at most 18000000 ms (5 hours) ago by elapsedRealtime. For example, a
     * request at 1000 and a response at 1800 give an 800 ms round trip, and the server time is
     * then recorded against the response's elapsed time.
     */
    public void syncClock(long requestElapsedRealtime, long responseElapsedRealtime, long serverTimeMillis) {
        long t = responseElapsedRealtime - requestElapsedRealtime;
        if (t >= 0 && t <= 300000) {
            t = SystemClock.elapsedRealtime() - responseElapsedRealtime;
            if (t >= 0 && t <= 18000000) {
                startClock().recordServerTime(responseElapsedRealtime, serverTimeMillis);
            }
        }
    }

    public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getListenerRegistry().addListener(listener);
    }

    /**
     * When the remote profile is absent or has the same lastUpdate as the local one, this only
     * fills gaps through applyProfileDiff. Otherwise the remote profile overwrites identity,
     * social, home city, unit, currency and marketing fields. The local lastUpdate defaults to ""
     * in readUserProfile, so the equals call never runs on null.
     */
    public void setUserSettings(UserSettings settings) {
        if (settings != null) {
            SharedPreferences localSettings = getPreferences();
            UserProfile localProfile = readUserProfile(localSettings);
            boolean logDebug = DebugLog.isDebugEnabled();
            if (logDebug) {
                DebugLog.logDebug(TAG, "TRY TO SET  user profile.");
            }
            UserProfile remoteProfile = settings.getProfile();
            ProfileSettings remoteSettings = settings.getSettings();
            if (remoteProfile == null || localProfile.getLastUpdate().equals(remoteProfile.getLastUpdate())) {
                applyProfileDiff(localProfile, remoteProfile, remoteSettings, localSettings);
                return;
            }
            if (logDebug) {
                DebugLog.logDebugFormat(TAG, "update user profile. last_update=%1$s", remoteProfile.getLastUpdate());
            }
            SharedPreferences.Editor prefs = localSettings.edit();
            prefs.putString("KEY_USER_PROFILE_STATUS", remoteProfile.getState());
            prefs.putString("KEY_USER_PROFILE_ID", remoteProfile.getId());
            prefs.putString("KEY_USER_PROFILE_ACCOUNT_ID", remoteProfile.getAccountId());
            prefs.putString("KEY_USER_PROFILE_LAST_UPDATE", remoteProfile.getLastUpdate());
            prefs.putString("KEY_USER_PROFILE_VERSION", remoteProfile.getVersion());
            prefs.putBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", remoteProfile.isFacebookSuggestionAsked());
            // The provider name comes from the prefix of the current auth identifier, "facebook"
            // or "google", and is null for other logins.
            SocialAuthInfo socialInfo = settings.getItem(getSocialProvider(getAuthIdentifier()));
            applySocialToken(localSettings, prefs, socialInfo, remoteProfile);
            String scope = null;
            if (socialInfo != null) {
                scope = socialInfo.getScope();
            }
            String socialUserId = null;
            if (socialInfo != null) {
                socialUserId = socialInfo.getName();
            }
            // When there is no social info, the scope and social user id are written as null,
            // which clears them.
            cryptoStore.putObfuscatedString(prefs, "sec-SOCIAL_INTERNAL_PASSWORD", scope);
            prefs.putString("KEY_SOCIAL_USER_ID", socialUserId);
            Long relevantMarketingMessagesFlags = remoteProfile.getRelevantMarketingMessagesFlags();
            if (relevantMarketingMessagesFlags != null) {
                prefs.putLong("RELEVANT_MARKETING_MESSAGES_FLAGS", relevantMarketingMessagesFlags.longValue());
            }
            if (remoteProfile.getHomeLocation() != null) {
                CityRecord newHomeCity = new CityRecord(remoteProfile.getHomeLocation());
                putHomeCity(prefs, newHomeCity, false);
                // The pending last-login home city marker is dropped once the server supplies a
                // non-blank city id.
                if (localSettings.contains("LAST_LOGIN_HOME_CITY_ID") && !StringUtils.isBlank(newHomeCity.m_aStringCityId)) {
                    prefs.remove("LAST_LOGIN_HOME_CITY_ID");
                }
            }
            if (hasBothMarketingRequests(localProfile, remoteProfile)) {
                prefs.remove("PENDING_MARKETING_MESSAGES_REQUEST");
            }
            if (StringUtils.isNotEmpty(remoteProfile.getTemperatureUnit())) {
                prefs.putString("weather-temperature", remoteProfile.getTemperatureUnit());
            }
            if (StringUtils.isNotEmpty(remoteProfile.getDistanceUnit())) {
                prefs.putString("weather-wind", remoteProfile.getDistanceUnit());
            }
            if (remoteProfile.getCorporateTravelAgentPhoneNumber() != null) {
                prefs.putString("CORPORATE_TRAVEL_AGENT_PHONE_NUMBER", remoteProfile.getCorporateTravelAgentPhoneNumber());
            }
            if (StringUtils.isNotEmpty(remoteProfile.getBookingCurrency()) && Arrays.asList(getContext().getResources().getStringArray(R.array.booking_currency_keys)).contains(remoteProfile.getBookingCurrency())) {
                prefs.putString("KEY_BOOKING_CURRENCY", remoteProfile.getBookingCurrency());
            }
            Integer pushNotifications = remoteProfile.getMAPushNotification();
            if (pushNotifications != null) {
                // putPushNotification commits prefs here, so everything staged above is saved at
                // this point. The writes that follow are saved by the final commit.
                putPushNotification(prefs, pushNotifications.intValue());
            }
            // prefs is non-null, so these helpers write into it directly and their returned editor
            // can be ignored.
            applyPasswordExpiry(localSettings, prefs, remoteProfile);
            applyProfileSettings(localSettings, prefs, remoteSettings);
            prefs.commit();
        }
    }

    public void setSubscriptionType(SubscriptionType type) {
        this.subscriptionType = type;
        saveSubscriptionType(type);
    }

    public void setHomeCity(CityRecord record) {
        saveHomeCity(record, true);
    }

    /**
     * The boolean is passed as updateProfileStatus, so true also marks the profile UPDATED.
     */
    public void saveHomeCity(CityRecord record, boolean override) {
        SharedPreferences.Editor editor = getPreferences().edit();
        putHomeCity(editor, record, override);
        editor.commit();
    }

    /**
     * Writes only the sections that are present, and each put commits on its own. Absent sections
     * leave earlier values in place; clearConfiguration is what removes them.
     */
    public void applyConfiguration(final ConfigurationResponse res) {
        if (res != null && res.data != null) {
            if (res.data.co_branding != null) {
                putStringPref("KEY_CONFIGURATION_CLIENT_COBRANDING_BRANDNAME", res.data.co_branding.brandName);
                putStringPref("KEY_CONFIGURATION_CLIENT_COBRANDING_LOGO_URL", res.data.co_branding.logo);
                putStringPref("KEY_CONFIGURATION_CLIENT_COBRANDING_VERSION", res.data.co_branding.version);
            }
            if (res.data.hotel_booking != null) {
                putBooleanPref("KEY_CONFIGURATION_CLIENT_HOTELBOOKING_ALLOWBOOKING", res.data.hotel_booking.allowBooking);
            }
            if (res.data.client_generic_session != null) {
                setSessionTimeout(res.data.client_generic_session.sessionTiemout);
            }
            if (res.data.client_booking_item != null) {
                putJson("KEY_CONFIGURATION_CLIENT_BOOKING_ITEM", res.data.client_booking_item);
            }
            if (res.data.autocomplete != null) {
                putJson("KEY_CLIENT_AUTOCOMPLETE", res.data.autocomplete);
            }
            if (res.data.autocompleteRadius != null) {
                putJson("KEY_CLIENT_AUTOCOMPLETE_RADIUS", res.data.autocompleteRadius);
            }
            if (res.data.autocompleteImages != null) {
                putJson("KEY_CLIENT_AUTOCOMPLETE_IMAGES", res.data.autocompleteImages);
            }
        }
    }

    /**
     * Stores the current version as checked, clears the pending flags, records the one-time email
     * request (null removes it) and marks the profile updated, all in one commit together with the
     * cleared stop flag.
     */
    public void setMarketingMessages(Boolean requestOneTimeEmail) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("MMSG_LAST_VERSION_CHECK", getVersionName());
        editor.remove("MMSG_ACTIVITY_PENDING");
        String marketingString = BooleanConverter.toBooleanString(requestOneTimeEmail);
        if (marketingString == null) {
            editor.remove("PENDING_MARKETING_MESSAGES_REQUEST");
        } else {
            editor.putString("PENDING_MARKETING_MESSAGES_REQUEST", marketingString);
        }
        markProfileUpdated(editor);
        synchronized (this.lock) {
            clearStopServicesFlag(editor);
        }
        editor.commit();
    }

    /**
     * After a wall-clock or time zone change, the restored clock checks its drift before saving.
     * On boot it is only saved. startClock makes sure the saved state is loaded before either
     * step.
     */
    public void onSystemBroadcast(String intentAction) {
        if ("android.intent.action.TIME_SET".equals(intentAction) || "android.intent.action.TIMEZONE_CHANGED".equals(intentAction)) {
            PersistentClock clock = startClock();
            clock.checkDrift();
            clock.save(false);
        } else if ("android.intent.action.BOOT_COMPLETED".equals(intentAction)) {
            startClock().save(false);
        }
    }

    public void putJson(String key, Object obj) {
        getPreferences().edit().putString(key, new Gson().toJson(obj)).commit();
    }

    /**
     * The identifier is used as both the auth identifier and the primary user identifier.
     */
    public void setLoginString(String identifier, String password) {
        SharedPreferences currentPref = getPreferences();
        SharedPreferences.Editor editor = currentPref.edit();
        storeLoginState(currentPref, editor, identifier, password, identifier);
        editor.commit();
    }

    public void setCurrencyPrefs(String usDollar, String euro, String uk) {
        SharedPreferences.Editor e = getPreferences().edit();
        e.putString(this.currencyPrefKeys[0], usDollar);
        e.putString(this.currencyPrefKeys[1], euro);
        e.putString(this.currencyPrefKeys[2], uk);
        e.commit();
    }

    /**
     * Always uses provider code 3. saveSocialLogin commits first, then this editor commits the
     * binding flags and the cleared stop flag separately.
     */
    public void saveFacebookLoginNoRefresh(String userId, String password, String primaryUserIdentifier, String authToken, long authTokenExpirationMillis) {
        SharedPreferences.Editor prefs = getPreferences().edit();
        saveSocialLogin(3, userId, password, primaryUserIdentifier, authToken, authTokenExpirationMillis);
        prefs.putBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", true);
        prefs.putBoolean("KEY_POPUP_BIND_WM_USER_TO_FACEBOOK_ACTIVITY", false);
        markProfileUpdated(prefs);
        synchronized (this.lock) {
            clearStopServicesFlag(prefs);
        }
        prefs.commit();
    }

    public void setAuthError(String message, String actionUrl, boolean resetPassword) {
        storeAuthError(message, actionUrl, resetPassword);
    }

    /**
     * Leaves the display-notify flag as it is, unlike setCalendarSync.
     */
    public void setCalendarSyncCalendar(boolean enabled, String calendarId) {
        SharedPreferences.Editor prefs = getPreferences().edit();
        prefs.putString("KEY_CALENDAR_SYNC_CALENDAR_ID", calendarId);
        putOnOff(prefs, "KEY_CALENDAR_SYNC_STATE", enabled);
        prefs.commit();
    }

    public void setCalendarSync(boolean enabled, String calendarId, boolean displayNotification) {
        SharedPreferences.Editor prefs = getPreferences().edit();
        putCalendarSync(prefs, enabled, calendarId, displayNotification);
        prefs.commit();
    }

    public void setFacebookAsked(boolean asked, boolean popupActive) {
        SharedPreferences.Editor prefs = getPreferences().edit();
        prefs.putBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", asked);
        prefs.putBoolean("KEY_POPUP_BIND_WM_USER_TO_FACEBOOK_ACTIVITY", popupActive);
        markProfileUpdated(prefs);
        prefs.commit();
    }

    public boolean isFlightAlertSpeakingEnabledFrom(SharedPreferences settings) {
        return settings == null ? false : settings.getBoolean("notification-flight-alert-enable-speeking", false);
    }

    /**
     * True only when the token, the social user id and the primary identifier all equal the stored
     * values (null-safe). A null argument gives false.
     */
    public boolean isTokenCurrent(FacebookTokenRefreshData refreshData) {
        return refreshData == null ? false : StringUtils.equalsNullSafe(refreshData.getSocialSecurityToken(), getSocialSecurityToken()) && StringUtils.equalsNullSafe(refreshData.getSocialUserId(), getSocialUserId()) && StringUtils.equalsNullSafe(refreshData.getPrimaryUserIdentifier(), getPrimaryUserIdentifier());
    }

    /**
     * The first argument is used as the user id that applySocialCredentials compares with the
     * stored social user id. The editor is committed even when nothing was staged.
     */
    public boolean saveSocialTokens(String authTokenObservedOnDiskStorage, String newAuthToken, long newAuthTokenExpirationMillis, boolean newRecord) {
        SharedPreferences currentSettings = getPreferences();
        SharedPreferences.Editor editor = currentSettings.edit();
        boolean wasTokenUpdate = applySocialCredentials(currentSettings, editor, authTokenObservedOnDiskStorage, newAuthToken, newAuthTokenExpirationMillis, newRecord);
        editor.commit();
        return wasTokenUpdate;
    }

    /**
     * Class.forName throws ClassNotFoundException when ContactsContract cannot be loaded, and that
     * is the path that selects the legacy installer. The choice is made once and cached.
     */
    public ContactInstaller getContactInstaller() {
        if (this.contactsAccessor == null) {
            try {
                if (Class.forName("android.provider.ContactsContract") == null) {
                    throw new ClassNotFoundException();
                }
                this.contactsAccessor = new EmailContactInstaller();
            } catch (ClassNotFoundException e) {
                this.contactsAccessor = new LegacyContactInstaller();
            }
        }
        return this.contactsAccessor;
    }

    /**
     * All three values (auth identifier, password and primary identifier) must be non-blank.
     */
    public boolean hasCompleteCredentials() {
        return (StringUtils.isBlank(getAuthIdentifier()) || StringUtils.isBlank(getPassword()) || StringUtils.isBlank(getPrimaryUserIdentifier())) ? false : true;
    }

    public UserProfile getUserProfile() {
        return readUserProfile(getPreferences());
    }

    public String getUserProfileLastUpdate() {
        return getStringValue("KEY_USER_PROFILE_LAST_UPDATE");
    }

    public String getFirstName() {
        return getStringValue("firstname");
    }

    /**
     * Java string concatenation turns a missing first or last name into the text "null".
     */
    public String getFullName() {
        return getFirstName() + " " + getLastName();
    }

    public String getUserProfileAccountId() {
        return getStringValue("KEY_USER_PROFILE_ACCOUNT_ID");
    }

    public boolean isNotificationFlightEnabled() {
        return getBooleanFlag("notification-flight", true);
    }

    public int getNotificationFlightTime() {
        return parseMinutes(getStringValue("notification-flight-time"), 240);
    }

    /**
     * Going by the code, true selects the morning key with a default of false, and false selects
     * the evening key with a default of true. Both are stored as "on"/"off" strings.
     */
    public boolean isWeatherNarrationEnabled(boolean morningOrEvening) {
        boolean defaultValue = true;
        String key;
        if (morningOrEvening) {
            key = "morning-weather-narration";
        } else {
            key = "evening-weather-narration";
        }
        if (morningOrEvening) {
            defaultValue = false;
        }
        return getBooleanFlag(key, defaultValue);
    }

    /**
     * A non-null override from AppConstants always wins. Otherwise the stored value written by
     * applyProfileSettings is used, falling back to the build default.
     */
    public final boolean isCorporateNumberEligible() {
        Boolean signedUserAccount = AppConstants.getCorporateNumberEligibleOverride();
        return signedUserAccount != null ? signedUserAccount.booleanValue() : getBooleanPref("SO_ELIGIBLE_CORPORATE_NUMBER", AppConstants.isCorporateNumberEligibleDefault());
    }

    public final boolean isHotelBookingEnabled() {
        Boolean signedUserAccount = AppConstants.getHotelBookingEnabledOverride();
        return signedUserAccount != null ? signedUserAccount.booleanValue() : getBooleanPref("SO_HOTEL_BOOKING_SERVICE_ENABLED", AppConstants.isHotelEnabled());
    }

    public final boolean isCalendarSyncAvailable() {
        return AppConstants.isCalendarSyncEnabled();
    }

    public void clearPendingMarketingRequest() {
        SharedPreferences prefs = getPreferences();
        if (prefs.contains("PENDING_MARKETING_MESSAGES_REQUEST")) {
            clearMarketingRequest(prefs);
        }
    }

    public boolean isFacebookLogin() {
        String authId = getAuthIdentifier();
        return authId != null && authId.startsWith("@facebook@");
    }

    public boolean isGoogleLogin() {
        String authId = getAuthIdentifier();
        return authId != null && authId.startsWith("@google@");
    }

    public String getRateUsLastVersionCheck() {
        return getPreferences().getString("RATE_US_LAST_VERSION_CHECK", null);
    }

    /**
     * Counts only while the status is promptable (not 2 or 4) and no stop flag is set. Negative
     * counts restart at 0, and the count stops at 2. For example, 0 becomes 1, then 2, and later
     * calls leave it at 2.
     */
    public void incrementRateUsSyncCount() {
        SharedPreferences pref = getPreferences();
        if (isRateUsPromptable(pref.getInt("RATE_US_SELECTED_STATUS", 0)) && getStopServicesFlag(pref) == 0) {
            int prevSyncCount = pref.getInt("RATE_US_SYNC_COUNT", 0);
            if (prevSyncCount < 0) {
                prevSyncCount = 0;
            }
            if (prevSyncCount < 2) {
                prevSyncCount++;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("RATE_US_SYNC_COUNT", prevSyncCount);
                editor.commit();
            }
        }
    }

    public void dismissRateUs() {
        updateRateUsState(4, null, true);
    }

    public void postponeRateUs() {
        updateRateUsState(2, null, true);
    }

    /**
     * The mask 25 covers statuses 1, 8 and 16, the values that recordRateUsSelection,
     * resetRateUsLater and markRateUsLater write. The prompt also needs at least 2 counted syncs
     * and no stop flag.
     */
    public boolean shouldShowRateUs() {
        SharedPreferences sp = getPreferences();
        return getStopServicesFlag(sp) == 0 && (sp.getInt("RATE_US_SELECTED_STATUS", 0) & 25) != 0 && sp.getInt("RATE_US_SYNC_COUNT", 0) >= 2;
    }

    public boolean isRateUsActionable() {
        return isRateUsPromptable(getPreferences().getInt("RATE_US_SELECTED_STATUS", 0));
    }

    public boolean isRateUsLater() {
        return getPreferences().getInt("RATE_US_SELECTED_STATUS", 0) == 16;
    }

    /**
     * Moves status 16 to 8. Both are still inside the 25 mask, so the prompt remains eligible.
     */
    public void resetRateUsLater() {
        SharedPreferences pref = getPreferences();
        if (pref.getInt("RATE_US_SELECTED_STATUS", 0) == 16) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("RATE_US_SELECTED_STATUS", 8);
            editor.commit();
        }
    }

    /**
     * Applies only when the current status is in the 25 mask. It sets status 16 and restarts the
     * sync count, so at least two more syncs are needed before shouldShowRateUs is true again.
     */
    public void markRateUsLater() {
        SharedPreferences pref = getPreferences();
        if ((pref.getInt("RATE_US_SELECTED_STATUS", 0) & 25) != 0) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("RATE_US_SELECTED_STATUS", 16);
            if (pref.getInt("RATE_US_SYNC_COUNT", 0) != 0) {
                editor.putInt("RATE_US_SYNC_COUNT", 0);
            }
            editor.commit();
        }
    }

    /**
     * Eligible accounts read the value the server wrote through applyProfileSettings. Others read
     * the value set from the user profile.
     */
    public String getCorporateTravelAgentPhoneNumber() {
        if (isCorporateNumberEligible()) {
            return getStringValue("SO_AUTO_CORPORATE_TRAVEL_AGENT_PHONE_NUMBER");
        }
        return getStringValue("CORPORATE_TRAVEL_AGENT_PHONE_NUMBER");
    }

    public boolean isCalendarSyncEnabled() {
        return getBooleanFlag("KEY_CALENDAR_SYNC_STATE", false);
    }

    public String getCalendarSyncCalendarId() {
        return getStringValue("KEY_CALENDAR_SYNC_CALENDAR_ID");
    }

    /**
     * Combines build availability with the notify flag only; the on/off state is read by
     * isCalendarSyncEnabled.
     */
    public boolean isCalendarSyncActive() {
        return isCalendarSyncAvailable() && isCalendarSyncNotifyEnabled();
    }

    public boolean isCalendarSyncNotifyEnabled() {
        return getBooleanPref("KEY_CALENDAR_SYNC_DISPLAY_NOTIFY", true);
    }

    public boolean isWhatsNewCardClicked() {
        return getPreferences().getBoolean("WHATS_NEW_CARD_WAS_CLICKED", false);
    }

    public boolean shouldShowSocialShareCard() {
        return getPreferences().getBoolean("KEY_SHOW_SOCIAL_SHARE_CARD", true);
    }

    public void hideSocialShareCard() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("KEY_SHOW_SOCIAL_SHARE_CARD", false);
        editor.commit();
    }

    public void clearPassword() {
        SharedPreferences.Editor editor = getPreferences().edit();
        cryptoStore.putObfuscatedString(editor, "ps_ref", null);
        editor.commit();
    }

    /**
     * When the stored value cannot be read as an int, it is overwritten with 4 under the lock and
     * 4 is returned, so the next read succeeds.
     */
    public int getStopServicesFlags() {
        try {
            return getPreferences().getInt("stop-services-flag", 0);
        } catch (Exception e) {
            synchronized (this.lock) {
                setStopServicesFlag(4);
                return 4;
            }
        }
    }

    public boolean hasStopServicesFlag() {
        return getStopServicesFlags() != 0;
    }

    /**
     * hasBlockingFlags tests the mask 49, which is bits 1, 16 and 32. Bits 8 (set by logout) and 4
     * (set on a read failure) do not count here, but they do make hasStopServicesFlag true.
     */
    public boolean isServicesStopped() {
        return hasBlockingFlags(getStopServicesFlags());
    }

    public boolean isSignedIn() {
        return !isLoginRequired();
    }

    /**
     * Any stop bit at all, not only the blocking ones, forces a new login.
     */
    public boolean isLoginRequired() {
        return hasStopServicesFlag() || !hasCompleteCredentials();
    }

    /**
     * Any failure of the package lookup or the commit is only logged, so startup continues.
     */
    public void checkNewVersion() {
        try {
            detectVersionChange();
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "Failed on new version check: " + e);
            }
        }
    }

    public void checkUpgrade() {
        try {
            runUpgradeSteps();
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "Failed on check upgrade: " + e);
            }
        }
    }

    /**
     * A stored positive value is returned unchanged. Otherwise a random value is made positive.
     * Math.abs(Integer.MIN_VALUE) stays negative, which keeps the Integer.MAX_VALUE fallback, and
     * zero tries identityHashCode. The result is persisted, so later calls return the same number.
     */
    public int getGeneratedRandomInteger() {
        int result = Integer.MAX_VALUE;
        int stored = getIntPref("generated-random-integer");
        if (stored <= 0) {
            // Generated once and kept; always positive, falling back to Integer.MAX_VALUE.
            int nextInt = new Random().nextInt();
            if (nextInt < 0) {
                nextInt = Math.abs(nextInt);
                if (nextInt >= 0) {
                    result = nextInt;
                }
            } else if (nextInt == 0) {
                nextInt = System.identityHashCode(this);
                if (nextInt <= 0) {
                    nextInt = Math.abs(nextInt);
                    if (nextInt > 0) {
                        result = nextInt;
                    }
                } else {
                    result = nextInt;
                }
            } else {
                result = nextInt;
            }
            putIntPref("generated-random-integer", result);
        } else {
            result = stored;
        }
        return result;
    }

    public long getFacebookTextsModifiedTime() {
        return getLongPref("facebook-texts-modified-time");
    }

    public long getFacebookTextsCheckTime() {
        return getLongPref("facebook-texts-check-time");
    }

    public long getSocialShareTextsModifiedTime() {
        return getLongPref("social-share-texts-modified-time");
    }

    public long getSocialShareTextsCheckTime() {
        return getLongPref("social-share-texts-check-time");
    }

    public String getDailyNotificationWeatherDescription() {
        return getStringValue("daily-notification-weather-description");
    }

    public long getLastSuccessfulPolling() {
        return getLongPref("KEY_LAST_SUCCESSFUL_POLLING");
    }

    /**
     * Resolved on first use through getContext, which throws when the context has been collected.
     * The default preferences are committed once with an empty edit before being cached.
     */
    public SharedPreferences getPreferences() {
        SharedPreferences pref = this.preferences;
        if (pref != null) {
            return pref;
        }
        pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        pref.edit().commit();
        this.preferences = pref;
        return pref;
    }

    public Autocomplete getAutocomplete() {
        return (Autocomplete) getJson("KEY_CLIENT_AUTOCOMPLETE", Autocomplete.class);
    }

    public Map<String, String> getAutocompleteImages() {
        return (Map) getJson("KEY_CLIENT_AUTOCOMPLETE_IMAGES", Map.class);
    }

    /**
     * Missing fields read as "" rather than null, so callers can test them without null checks.
     * isProfileComplete relies on the city id.
     */
    public CityRecord getHomeCity() {
        CityRecord cityRecord = new CityRecord();
        SharedPreferences sp = getPreferences();
        cityRecord.m_aStringCityId = sp.getString("HOME_CITY_ID", "");
        cityRecord.m_aStringWeatherStation = sp.getString("HOME_CITY_WEATHER_ID", "");
        cityRecord.m_aStringName = sp.getString("HOME_CITY_NAME", "");
        cityRecord.mStateCode = sp.getString("HOME_CITY_STATE", "");
        cityRecord.mCountryCode = sp.getString("HOME_CITY_COUNTRY_CODE", "");
        cityRecord.timeZone = sp.getString("KEY_HOME_CITY_TIME_ZONE", "");
        return cityRecord;
    }

    public CityRecord getLastCity() {
        CityRecord cityRecord = new CityRecord();
        SharedPreferences sp = getPreferences();
        cityRecord.m_aStringCityId = sp.getString("KEY_LAST_CITY_ID", "");
        cityRecord.m_aStringWeatherStation = sp.getString("KEY_LAST_CITY_WEATHER_ID", "");
        cityRecord.m_aStringName = sp.getString("KEY_LAST_CITY_NAME", "");
        cityRecord.mStateCode = sp.getString("KEY_LAST_CITY_STATE", "");
        cityRecord.mCountryCode = sp.getString("KEY_LAST_CITY_COUNTRY_CODE", "");
        return cityRecord;
    }

    public String getLastKnownCityWeatherId() {
        return getPreferences().getString("KEY_LAST_KNOWN_CITY_WEATHER_ID", "");
    }

    /**
     * Always a new object built from storage. The code defaults to 1, an unset expiry becomes new
     * Date(-1), and relevant defaults to true.
     */
    public SubscriptionType getSubscriptionType() {
        SubscriptionType subscription = new SubscriptionType();
        SharedPreferences sp = getPreferences();
        subscription.setCode(Integer.valueOf(getSubscriptionCode(sp)));
        subscription.setMessage(sp.getString("KEY_SUBSCRIPTION_MESSAGE", ""));
        subscription.setExpirationDate(new Date(sp.getLong("KEY_SUBSCRIPTION_DATE", -1L)));
        subscription.setRelevant(sp.getBoolean("KEY_SUBSCRIPTION_RELEVANT", true));
        return subscription;
    }

    /**
     * Writes stop flag 1 unless bit 8 is already set, and always clears the password and auth
     * identifier, all in one commit under the lock.
     */
    public void resetStopServicesFlag() {
        SharedPreferences sp = getPreferences();
        synchronized (this.lock) {
            SharedPreferences.Editor editor = sp.edit();
            putStopFlagAndClearAuth(sp, editor, 1);
            editor.commit();
        }
    }

    /**
     * Falls back to AppContext's context when the weak reference is empty. Any exception is logged
     * and turned into null.
     */
    public PackageInfo getPackageInfo() {
        try {
            Context ctx = getCurrentContext();
            if (ctx == null) {
                ctx = AppContext.getContext();
            }
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebugThrowable(TAG, "Could not get package info", e);
            }
            return null;
        }
    }

    /**
     * Commits first, then hands DebugLog the value read back from preferences.
     */
    public void setLoggingLevel(int loggingLevel) {
        putIntPref("logging-level", loggingLevel);
        DebugLog.setLevel(getPreferences().getInt("logging-level", loggingLevel));
    }

    public void setCurrencyPref(int which, String value) {
        putStringPref(this.currencyPrefKeys[which], value);
    }

    public void setFacebookTextsCheckTime(long t) {
        putLongPref("facebook-texts-check-time", t);
    }

    public long getHotelPartnerImageCheckTime() {
        return getLongPref("hotel-partner-image-check-time");
    }

    public void setHotelPartnerImageCheckTime(long t) {
        putLongPref("hotel-partner-image-check-time", t);
    }

    public long getHotelPartnerImageModifiedTime() {
        return getLongPref("hotel-partner-image-modified-time");
    }

    public void setHotelPartnerImageModifiedTime(long t) {
        putLongPref("hotel-partner-image-modified-time", t);
    }

    public long getHotelPartnerLargeImageCheckTime() {
        return getLongPref("hotel-partner-large-image-check-time");
    }

    public void setHotelPartnerLargeImageCheckTime(long t) {
        putLongPref("hotel-partner-large-image-check-time", t);
    }

    public long getHotelPartnerLargeImageModifiedTime() {
        return getLongPref("hotel-partner-large-image-modified-time");
    }

    public void setHotelPartnerLargeImageModifiedTime(long t) {
        putLongPref("hotel-partner-large-image-modified-time", t);
    }

    public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getListenerRegistry().removeListener(listener);
    }

    /**
     * The code is written only when it is present and differs from the stored one. A missing
     * expiry is stored as -1, which getSubscriptionType turns back into new Date(-1). A null
     * argument writes nothing.
     */
    public void saveSubscriptionType(SubscriptionType sub) {
        if (sub != null) {
            SharedPreferences sp = getPreferences();
            SharedPreferences.Editor ed = sp.edit();
            int prev = getSubscriptionCode(sp);
            Integer code = sub.getCode();
            if (!(code == null || prev == code.intValue())) {
                ed.putInt("KEY_SUBSCRIPTION_CODE", code.intValue());
            }
            ed.putString("KEY_SUBSCRIPTION_MESSAGE", sub.getMessage());
            Date date = sub.getExpirationDate();
            ed.putLong("KEY_SUBSCRIPTION_DATE", date != null ? date.getTime() : -1);
            ed.putBoolean("KEY_SUBSCRIPTION_RELEVANT", sub.isRelevant());
            ed.commit();
        }
    }

    /**
     * Always runs in gap-filling mode, whatever the lastUpdate values are, so local values are
     * never overwritten wholesale.
     */
    public void refreshUserSettings(UserSettings settings) {
        if (settings != null) {
            UserProfile remoteProfile = settings.getProfile();
            ProfileSettings remoteSettings = settings.getSettings();
            SharedPreferences localSettings = getPreferences();
            applyProfileDiff(readUserProfile(localSettings), remoteProfile, remoteSettings, localSettings);
        }
    }

    public void setLastCity(CityRecord cityRecord) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("KEY_LAST_CITY_ID", cityRecord.m_aStringCityId);
        editor.putString("KEY_LAST_CITY_WEATHER_ID", cityRecord.m_aStringWeatherStation);
        editor.putString("KEY_LAST_CITY_NAME", cityRecord.m_aStringName);
        editor.putString("KEY_LAST_CITY_STATE", cityRecord.mStateCode);
        editor.putString("KEY_LAST_CITY_COUNTRY_CODE", cityRecord.mCountryCode);
        editor.commit();
    }

    public void setMmsgActivityPending2(String triggerVersion) {
        recordMmsgState(2, triggerVersion);
    }

    /**
     * Same as setLoginString, and additionally marks the marketing check for the current version
     * and clears the stop flag, all in one commit.
     */
    public void setLoginStringAndClearMmsg(String identifier, String password) {
        SharedPreferences currentPref = getPreferences();
        SharedPreferences.Editor editor = currentPref.edit();
        storeLoginState(currentPref, editor, identifier, password, identifier);
        editor.putString("MMSG_LAST_VERSION_CHECK", getVersionName());
        editor.remove("MMSG_ACTIVITY_PENDING");
        synchronized (this.lock) {
            clearStopServicesFlag(editor);
        }
        editor.commit();
    }

    public void updateFacebookAsked(boolean isAsked, boolean enabled) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", isAsked);
        editor.putBoolean("KEY_POPUP_BIND_WM_USER_TO_FACEBOOK_ACTIVITY", enabled);
        markProfileUpdated(editor);
        editor.commit();
    }

    /**
     * On tablets, booking also needs AppConstants.isTabletBookingAllowed; other devices need only
     * isHotelBookingEnabled.
     */
    public final boolean isBookingAllowedOn(Context context) {
        return isHotelBookingEnabled() && (AppConstants.isTabletBookingAllowed() || !context.getResources().getBoolean(R.bool.isTablet));
    }

    public boolean isCalendarSyncPopupShown() {
        return getBooleanPref("DEFAULT_KEY_CALENDAR_SYNC_POPUP_MESSAGE", false);
    }

    public long getConfigurationUpdatedTime() {
        return getLongPref("KEY_LAST_TIME_CONFIGURATION_UPDATED");
    }

    public String getTopGuid() {
        return getStringValue("SO_TOP_GUID");
    }

    public String getSubGuid() {
        return getStringValue("SO_SUB_GUID");
    }

    public String getExternalGuid() {
        return getStringValue("SO_EXTERNAL_GUID");
    }

    public String getCobrandingLogoUrl() {
        return getStringValue("KEY_CONFIGURATION_CLIENT_COBRANDING_LOGO_URL");
    }

    public String getCobrandingVersion() {
        return getStringValue("KEY_CONFIGURATION_CLIENT_COBRANDING_VERSION");
    }

    public void clearConfiguration() {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Removes the co-branding, hotel-booking, booking-item and update-time keys. The
        // autocomplete keys written by applyConfiguration are not in this list.
        editor.remove("KEY_CONFIGURATION_CLIENT_COBRANDING_BRANDNAME").remove("KEY_CONFIGURATION_CLIENT_COBRANDING_LOGO_URL").remove("KEY_CONFIGURATION_CLIENT_HOTELBOOKING_ALLOWBOOKING").remove("KEY_CONFIGURATION_CLIENT_COBRANDING_VERSION").remove("KEY_LAST_TIME_CONFIGURATION_UPDATED").remove("KEY_CONFIGURATION_CLIENT_BOOKING_ITEM");
        editor.commit();
    }

    public String getBookingFirstName() {
        return getStringValue("BOOKING_PROFILE_FIRSTNAME");
    }

    public String getBookingLastName() {
        return getStringValue("BOOKING_PROFILE_LASTNAME");
    }

    public String getBookingPhoneNumber() {
        return getStringValue("BOOKING_PROFILE_PHONE_NUMBER");
    }

    public void disablePortraitOfflineFirstTime() {
        putBooleanPref("portrait_offline_first_time", false);
    }

    public boolean isPortraitOfflineFirstTime() {
        return getBooleanPref("portrait_offline_first_time", true);
    }

    public int getUpgradeState() {
        return lastVersionState;
    }

    public void resetUpgradeState() {
        lastVersionState = 0;
    }

    public boolean isSignUpFlowActive() {
        return getBooleanPref("SIGN_UP_FLOW_KEY", false);
    }

    public boolean wasLoggedIn() {
        return getBooleanPref("WAS_LOGGED_IN", false);
    }

    /**
     * Each moveKey call with a null value copies an old plain string into its new key through
     * cryptoStore and removes the old key. The fourth call moves KEY_SOCIAL_USER_ID into
     * KEY_FACEBOOK_USER_ID, as written. The two long values are then moved by migrateLongKey, each
     * with its own commit.
     */
    public void migrateSocialTokens() {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = moveKey(prefs, null, null, "sec-FACEBOOK_SECURITY_TOKEN", "sec-SOCIAL_SECURITY_TOKEN");
        editor = moveKey(prefs, editor, null, "FACEBOOK_INTERNAL_PASSWORD", "sec-SOCIAL_INTERNAL_PASSWORD");
        editor = moveKey(prefs, editor, null, "SOCIAL_INTERNAL_PASSWORD", "sec-SOCIAL_INTERNAL_PASSWORD");
        editor = moveKey(prefs, editor, null, "KEY_SOCIAL_USER_ID", "KEY_FACEBOOK_USER_ID");
        if (editor != null) {
            editor.commit();
        }
        migrateLongKey(prefs, editor, getLongPref("KEY_FACEBOOK_STOKEN_EXPIRATION_MILLIS"), "KEY_FACEBOOK_STOKEN_EXPIRATION_MILLIS", "KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS");
        migrateLongKey(prefs, editor, getLongPref("FACEBOOK_LAST_TOKEN_REFRESH_TIMESTAMP"), "FACEBOOK_LAST_TOKEN_REFRESH_TIMESTAMP", "SOCIAL_LAST_TOKEN_REFRESH_TIMESTAMP");
    }

    public boolean isFacebookShareEnabled() {
        return getPreferences().getBoolean("key_facebook_share_toggle_state", true);
    }

    public boolean isGoogleShareEnabled() {
        return getPreferences().getBoolean("key_google_share_toggle_state", true);
    }

    public void markWidgetClick() {
        // elapsedRealtime restarts at boot, so the stored value is only comparable with readings
        // taken during the same boot.
        getPreferences().edit().putLong("key_widget_multiple_click_handler", SystemClock.elapsedRealtime()).commit();
    }

    public long getWidgetClickTime() {
        return getPreferences().getLong("key_widget_multiple_click_handler", 0);
    }

    public void migrateEmailKeys() {
        SharedPreferences prefs = getPreferences();
        // Renames the legacy identifier keys. Each existing old value is re-stored under the new
        // key through cryptoStore, and nothing is written when none of the old keys exist.
        SharedPreferences.Editor editor = moveKey(prefs, null, null, "KEY_PRIMARY_USER_EMAIL", "KEY_PRIMARY_USER_IDENTIFIER");
        editor = moveKey(prefs, editor, null, "LAST_TYPED_EMAIL", "KEY_LAST_TYPED_IDENTIFIER");
        editor = moveKey(prefs, editor, null, "LAST_LOGGED_IN_PRIMARY_USER_EMAIL", "LAST_LOGGED_IN_PRIMARY_USER_IDENTIFIER");
        editor = moveKey(prefs, editor, null, "AUTH_USERNAME", "AUTH_IDENTIFIER");
        if (editor != null) {
            editor.commit();
        }
    }

    public void setSocialShareTextsModifiedTime(long t) {
        putLongPref("social-share-texts-modified-time", t);
    }

    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void setMmsgLastVersionCheck(String currentVersionName) {
        SharedPreferences pref = getPreferences();
        if (!StringUtils.equalsNullSafe(currentVersionName, pref.getString("MMSG_LAST_VERSION_CHECK", null))) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("MMSG_LAST_VERSION_CHECK", currentVersionName);
            editor.commit();
        }
    }

    public void setFacebookPopupActive(boolean isActive) {
        putBooleanPref("KEY_POPUP_BIND_WM_USER_TO_FACEBOOK_ACTIVITY", isActive);
    }

    /**
     * A missing subscription counts as gold here, unlike isGoldMember.
     */
    public boolean isGold() {
        Boolean goldStatus = getGoldStatus();
        if (goldStatus != null) {
            return goldStatus.booleanValue();
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("isGold()", "subscribsion is null");
        }
        return true;
    }

    public boolean isBookingAllowed(Context c) {
        return isBookingAllowedOn(c);
    }

    /**
     * Returns true when the build always counts as gold. Otherwise it asks the resolved
     * subscription, and returns null only when none is available.
     */
    public Boolean getGoldStatus() {
        if (AppConstants.isAlwaysGold()) {
            return Boolean.valueOf(true);
        }
        SubscriptionType sub = resolveSubscriptionType();
        if (sub != null) {
            return Boolean.valueOf(sub.isGold());
        }
        return null;
    }

    public String getCurrencyPref(int which) {
        return getStringValue(this.currencyPrefKeys[which]);
    }

    public void setSocialShareTextsCheckTime(long t) {
        putLongPref("social-share-texts-check-time", t);
    }

    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setPrimaryUserIdentifier(String loginId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        cryptoStore.putObfuscatedString(editor, "KEY_PRIMARY_USER_IDENTIFIER", loginId);
        editor.commit();
    }

    public void updateStopServicesFlag(boolean reset) {
        synchronized (this.lock) {
            // With reset false, the value is written only when some flag is set, which avoids an
            // extra commit. The lock covers both the read and the write.
            if (reset || getStopServicesFlags() != 0) {
                setStopServicesFlag(0);
            }
        }
    }

    public Context getContext() {
        Context ctx = getCurrentContext();
        if (ctx != null) {
            return ctx;
        }
        throw new IllegalStateException("no active context");
    }

    public void setLastSuccessfulPolling(long millis) {
        putLongPref("KEY_LAST_SUCCESSFUL_POLLING", millis);
    }

    public void setServerEnvironment(String environment) {
        putStringPref("server-environment", environment);
    }

    /**
     * Logs the user out in one locked sequence. With stubCredentials, every key is cleared except
     * the server environment and the package tracking values. Without it, only the credential keys
     * are removed. Either way, stop bit 8 is set and the social token fields are blanked.
     */
    public void logout(boolean stubCredentials) {
        String versionName = getVersionName();
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        synchronized (this.lock) {
            this.subscriptionType = null;
            // Read before any change, so that the primary identifier can be written back
            // afterwards.
            String oldIdentifier = cryptoStore.getObfuscatedString(getPreferences(), "KEY_PRIMARY_USER_IDENTIFIER", null);
            String lastLoginIdentifier = getSecureSetting("LAST_LOGGED_IN_PRIMARY_USER_IDENTIFIER");
            boolean restoreLastKnownUser = lastLoginIdentifier != null && (oldIdentifier == null || StringUtils.equalsNullSafe(oldIdentifier, lastLoginIdentifier));
            if (restoreLastKnownUser) {
                getSecureStringSafe(preferences, lastLoginIdentifier);
            }
            // With stubCredentials, the flags start from 0; otherwise the existing stop bits are
            // kept and bit 8 is ORed in below.
            int flags = stubCredentials ? 0 : getStopServicesFlag(preferences);
            if (stubCredentials) {
                flags &= -17;
                flags &= -2;
            }
            // Rate-us becomes 1 after a full wipe. Otherwise the current status is kept, with 16
            // mapped back to 1.
            int rateUsStatus = 1;
            if (!stubCredentials) {
                rateUsStatus = preferences.getInt("RATE_US_SELECTED_STATUS", 0);
                if (rateUsStatus == 16) {
                    rateUsStatus = 1;
                }
            }
            if (stubCredentials) {
                String server = getServerEnvironment();
                long lastPackageDate = 0;
                String lastPackageVersion = null;
                try {
                    lastPackageDate = preferences.getLong("LAST_PACKAGE_DATE", 0);
                    lastPackageVersion = preferences.getString("LAST_PACKAGE_VERSION", null);
                } catch (Exception e) {
                }
                // The commit on the following line applies the clear together with WAS_LOGGED_IN.
                // The writes after it stay staged in this editor and reach disk with the final
                // commit.
                editor.clear();
                editor.putBoolean("WAS_LOGGED_IN", true).commit();
                editor.putString("server-environment", server);
                if (lastPackageDate != 0) {
                    editor.putLong("LAST_PACKAGE_DATE", lastPackageDate);
                }
                if (lastPackageVersion != null) {
                    editor.putString("LAST_PACKAGE_VERSION", lastPackageVersion);
                }
            } else {
                editor.remove("AUTH_IDENTIFIER");
                editor.remove("password");
                editor.remove("sec-password");
                editor.remove("ps_ref");
                editor.remove("KEY_PRIMARY_USER_IDENTIFIER");
                editor.remove("PASSWORD_EXPIRY_SYNC_CHECK");
                editor.remove("LAST_LOGIN_HOME_CITY_ID");
                editor.remove("sec-SOCIAL_INTERNAL_PASSWORD");
            }
            editor.putInt("stop-services-flag", flags | 8);
            // The primary identifier is written back unless the full wipe happened and
            // AppConstants does not keep it on logout.
            if (!stubCredentials || AppConstants.keepPrimaryUserIdentifierOnLogout()) {
                cryptoStore.putObfuscatedString(editor, "KEY_PRIMARY_USER_IDENTIFIER", oldIdentifier);
            }
            editor.putString("KEY_USER_PROFILE_LAST_UPDATE", "");
            editor.putString("CORPORATE_TRAVEL_AGENT_PHONE_NUMBER", "");
            cryptoStore.putObfuscatedString(editor, "sec-FACEBOOK_SECURITY_TOKEN", "");
            editor.putLong("KEY_FACEBOOK_STOKEN_EXPIRATION_MILLIS", 0);
            editor.putLong("FACEBOOK_LAST_TOKEN_REFRESH_TIMESTAMP", 0);
            editor.putString("KEY_FACEBOOK_USER_ID", "");
            editor.putBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", false);
            cryptoStore.putObfuscatedString(editor, "sec-SOCIAL_SECURITY_TOKEN", "");
            editor.putLong("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS", 0);
            editor.putLong("SOCIAL_LAST_TOKEN_REFRESH_TIMESTAMP", 0);
            editor.putString("KEY_SOCIAL_USER_ID", "");
            editor.putString("RATE_US_LAST_VERSION_CHECK", versionName);
            editor.putInt("RATE_US_SELECTED_STATUS", rateUsStatus);
            editor.putInt("RATE_US_SYNC_COUNT", 0);
            editor.putString("LAST_LOGGED_IN_PRIMARY_USER_IDENTIFIER", "");
            editor.putString("LAST_LOGGED_IN_DATA", "");
            editor.commit();
        }
    }

    public Context getCurrentContext() {
        return this.contextRef == null ? null : this.contextRef.get();
    }

    public void setSubscriptionCodeTime(long t) {
        putLongPref("KEY_LAST_TIME_CONFIGURATION_UPDATED", t);
    }

    public void setDailyNotificationWeatherDescription(String s) {
        putStringPref("daily-notification-weather-description", s);
    }

    /**
     * With commit false, the marked editor is discarded and nothing is saved.
     */
    public void commitProfileUpdate(boolean commit) {
        SharedPreferences.Editor editor = getPreferences().edit();
        markProfileUpdated(editor);
        if (commit) {
            editor.commit();
        }
    }

    protected SettingsChangeBroadcaster getCallbacks() {
        return this.callbacks;
    }

    /**
     * Returns the first entry whose itemType equals action (null-safe), or null when there is no
     * stored item, no list or no match.
     */
    public UiConfig getUiConfig(String action) {
        ClientBookingItem item = (ClientBookingItem) getJson("KEY_CONFIGURATION_CLIENT_BOOKING_ITEM", ClientBookingItem.class);
        if (item == null || item.uiConfig == null) {
            return null;
        }
        for (UiConfig config : item.uiConfig) {
            if (StringUtils.equalsNullSafe(config.itemType, action)) {
                return config;
            }
        }
        return null;
    }

    public void setSessionTimeout(long millis) {
        putLongPref("KEY_SESSION_TIMEOUT", millis);
    }

    public void setCalendarSyncState(boolean on) {
        putOnOffPref("KEY_CALENDAR_SYNC_STATE", on);
    }

    protected SettingsListenerMultiplexer getListenerRegistry() {
        return this.listenerRegistry;
    }

    public void setLastKnownCityWeatherId(String cityWeatherId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString("KEY_LAST_KNOWN_CITY_WEATHER_ID", cityWeatherId);
        editor.commit();
    }

    public void setCalendarSyncNotify(boolean on) {
        putBooleanPref("KEY_CALENDAR_SYNC_DISPLAY_NOTIFY", on);
    }

    /**
     * Makes sure the persisted clock state has been loaded before time is read from it.
     */
    public final TimeSource getSyncStatus() {
        startClock();
        return this.timeSource;
    }

    public void setRateUsLastVersionCheck(String currentVersionName) {
        SharedPreferences pref = getPreferences();
        if (!StringUtils.equalsNullSafe(currentVersionName, pref.getString("RATE_US_LAST_VERSION_CHECK", null))) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("RATE_US_LAST_VERSION_CHECK", currentVersionName);
            editor.commit();
        }
    }

    public void setCalendarSyncPopupShown(boolean shown) {
        putBooleanPref("DEFAULT_KEY_CALENDAR_SYNC_POPUP_MESSAGE", shown);
    }

    /**
     * Joins the AppConstants prefix, the version name, "_AF_" and affiliateCode.
     */
    public String getAffiliateTag() {
        return AppConstants.getAffiliatePrefix() + getVersionName() + "_AF_" + affiliateCode;
    }

    public void recordRateUsSelection(String currentVersionName) {
        updateRateUsState(1, currentVersionName, true);
    }

    public void setSignUpFlowActive(boolean value) {
        getPreferences().edit().putBoolean("SIGN_UP_FLOW_KEY", value).commit();
    }

    /**
     * Tries Hashing first and falls back to InstallationId when that returns null. Whichever value
     * is found is cached in the volatile field.
     */
    public String getDeviceId() {
        String result = this.deviceId;
        if (result != null) {
            return result;
        }
        Context appCtx = getContext();
        result = Hashing.getDeviceId(appCtx);
        if (result != null) {
            this.deviceId = result;
            return result;
        }
        result = InstallationId.getInstallationId(appCtx);
        this.deviceId = result;
        return result;
    }

    public void setWasLoggedIn(boolean wasLoggedIn) {
        getPreferences().edit().putBoolean("WAS_LOGGED_IN", wasLoggedIn).commit();
    }

    /**
     * A fixed prefix is added in front of Build.MODEL when AppConstants reports that build type.
     */
    public String getDeviceModel() {
        String deviceModel = "";
        if (AppConstants.isKindleBuild()) {
            deviceModel = "amazon_";
        }
        return deviceModel + Build.MODEL;
    }

    public void setFacebookShareToggle(boolean isEnabled) {
        getPreferences().edit().putBoolean("key_facebook_share_toggle_state", isEnabled).commit();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public void setGoogleShareToggle(boolean isEnabled) {
        getPreferences().edit().putBoolean("key_google_share_toggle_state", isEnabled).commit();
    }

    public boolean isFacebookPopupActive() {
        return getBooleanPref("KEY_POPUP_BIND_WM_USER_TO_FACEBOOK_ACTIVITY", false);
    }

    public boolean isFacebookBindAsked() {
        return getBooleanPref("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", false);
    }

    public String getPrimaryUserIdentifier() {
        return cryptoStore.getObfuscatedString(getPreferences(), "KEY_PRIMARY_USER_IDENTIFIER", null);
    }

    public String getSocialUserId() {
        return getStringValue("KEY_SOCIAL_USER_ID");
    }

    public String getSocialSecurityToken() {
        return getSecureSetting("sec-SOCIAL_SECURITY_TOKEN");
    }

    public long getSocialTokenExpirationMillis() {
        return getLongPref("KEY_SOCIAL_TOKEN_EXPIRATION_MILLIS");
    }

    public long getSocialLastTokenRefreshTimestamp() {
        return getLongPref("SOCIAL_LAST_TOKEN_REFRESH_TIMESTAMP");
    }

    public String getWeatherTemperatureUnit() {
        return getStringPref("weather-temperature", "F");
    }

    public String getWeatherWindUnit() {
        return getStringPref("weather-wind", "MI");
    }

    public String getBookingCurrency() {
        return getStringPref("KEY_BOOKING_CURRENCY", "USD");
    }

    /**
     * The persisted subscription wins whenever it is relevant, and relevant defaults to true. The
     * in-memory value is used only when relevance was stored as false.
     */
    private SubscriptionType resolveSubscriptionType() {
        SubscriptionType resolved = getSubscriptionType();
        if (resolved.isRelevant()) {
            return resolved;
        }
        return this.subscriptionType;
    }

    // Loads the persisted clock state once, then saves it.
    private final PersistentClock startClock() {
        // started stays true only in the thread that performs the restore, so exactly one caller
        // saves afterwards, outside the monitor. Once the volatile flag is set, later callers skip
        // the whole block.
        boolean started = true;
        if (!clockInitialized) {
            synchronized (clock) {
                if (!clockInitialized) {
                    clock.restore();
                    clockInitialized = true;
                } else {
                    started = false;
                }
            }
            if (started) {
                clock.save(false);
            }
        }
        return clock;
    }

    private int getSubscriptionCode(SharedPreferences preferences) {
        // A missing code reads as 1, the same default getSubscriptionType uses.
        return preferences.getInt("KEY_SUBSCRIPTION_CODE", 1);
    }

    private int getIntPref(String key) {
        return getPreferences().getInt(key, 0);
    }

    // Moves a legacy plain value into secure storage, or drops it when a secure value is already present.
    private SharedPreferences.Editor moveKey(SharedPreferences preferences, SharedPreferences.Editor editor, String value, String oldKey, String newKey) {
        // With a null value, the old plain string is copied into newKey through cryptoStore and
        // the old key removed. With a non-null value (a secure value the caller has already read),
        // only the old key is removed.
        boolean found;
        if (value == null) {
            String oldValue = preferences.getString(oldKey, null);
            if (oldValue != null) {
                editor = ensureEditor(preferences, editor);
                cryptoStore.putObfuscatedString(editor, newKey, oldValue);
                editor.remove(oldKey);
            }
            found = false;
        } else {
            found = true;
        }
        if (found && preferences.contains(oldKey)) {
            editor = ensureEditor(preferences, editor);
            editor.remove(oldKey);
        }
        return editor;
    }

    private long getLongPref(String key) {
        return getPreferences().getLong(key, 0);
    }

    private String getSecureSetting(String key) {
        return cryptoStore.getObfuscatedString(getPreferences(), key, null);
    }

    private String getStringValue(String key) {
        return getPreferences().getString(key, null);
    }

    private String getStringPref(String key, String def) {
        return getPreferences().getString(key, def);
    }

    /**
     * Builds the local profile from preferences, with fixed defaults for missing keys. A
     * relevant-flags value of -1 or below becomes null.
     */
    private UserProfile readUserProfile(SharedPreferences preferences) {
        UserProfile profile = new UserProfile();
        profile.setState(preferences.getString("KEY_USER_PROFILE_STATUS", "SYNCHRONIZED"));
        profile.setId(preferences.getString("KEY_USER_PROFILE_ID", "-22222222"));
        profile.setAccountId(preferences.getString("KEY_USER_PROFILE_ACCOUNT_ID", null));
        profile.setLastUpdate(preferences.getString("KEY_USER_PROFILE_LAST_UPDATE", ""));
        profile.setVersion(preferences.getString("KEY_USER_PROFILE_VERSION", "7"));
        profile.setTemperatureUnit(preferences.getString("weather-temperature", "F"));
        profile.setHomeLocation(new Location(getHomeCity()));
        profile.setFacebookSuggestionAsked(preferences.getBoolean("KEY_BIND_WM_USER_TO_FACEBOOK_ASKED", false));
        profile.setOneTimeMarketingMessagesRequest(preferences.getString("PENDING_MARKETING_MESSAGES_REQUEST", null));
        profile.setDistanceUnit(preferences.getString("weather-wind", "MI"));
        profile.setBookingCurrency(preferences.getString("KEY_BOOKING_CURRENCY", "USD"));
        profile.setMAPushNotification(getPushNotificationValue(preferences));
        profile.setCorporateTravelAgentPhoneNumber(preferences.getString("CORPORATE_TRAVEL_AGENT_PHONE_NUMBER", ""));
        long relevantMarketingMessagesFlags = preferences.getLong("RELEVANT_MARKETING_MESSAGES_FLAGS", -1);
        if (relevantMarketingMessagesFlags >= 0) {
            profile.setRelevantMarketingMessagesFlags(Long.valueOf(relevantMarketingMessagesFlags));
        } else {
            profile.setRelevantMarketingMessagesFlags(null);
        }
        return profile;
    }

    /**
     * Returns the Base64 calendar-sync blob from serializeCalendarSync, or null if serializing
     * fails.
     */
    private String getSecureStringSafe(SharedPreferences preferences, String key) {
        try {
            return serializeCalendarSync(preferences, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns the stored boolean into the profile's integer form with ProfileSettings.getBitValue at
     * bit 0.
     */
    private Integer getPushNotificationValue(SharedPreferences preferences) {
        Integer pushNotification = null;
        Boolean isMAPushNotificationEnabledValue = getFlag(preferences, "MA_GENERAL_PUSH_NOTIFICATION");
        if (isMAPushNotificationEnabledValue != null) {
            pushNotification = Integer.valueOf(ProfileSettings.getBitValue(0, isMAPushNotificationEnabledValue.booleanValue()));
        }
        return pushNotification;
    }

    /**
     * Writes version 1, the identifier and then the calendar state in the order
     * restoreCalendarSync reads it. The blob is Base64-encoded so that it can be kept as a string
     * preference.
     */
    private String serializeCalendarSync(SharedPreferences preferences, String userIdentifier) throws IOException {
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        DataOutputStream daos = new DataOutputStream(boas);
        try {
            daos.writeInt(1);
            DataStreams.writeNullableString(daos, userIdentifier);
            DataStreams.writeBoolean(daos, getOnOff(preferences, "KEY_CALENDAR_SYNC_STATE", false));
            DataStreams.writeNullableString(daos, preferences.getString("KEY_CALENDAR_SYNC_CALENDAR_ID", null));
            DataStreams.writeBoolean(daos, preferences.getBoolean("KEY_CALENDAR_SYNC_DISPLAY_NOTIFY", true));
        } finally {
            DataStreams.closeQuietly(daos);
        }
        return Base64.encodeBytes(boas.toByteArray());
    }

    private void putStringPref(String prefKey, String value) {
        getPreferences().edit().putString(prefKey, value).commit();
    }

    private void putBooleanPref(String prefKey, boolean value) {
        getPreferences().edit().putBoolean(prefKey, value).commit();
    }

    private void putIntPref(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    private boolean isMmsgFlagSet(int bitFlag) {
        // True only when every bit of bitFlag is set. For example, stored 3 satisfies both 1 and
        // 2, while stored 2 does not satisfy 1.
        return (getPreferences().getInt("MMSG_ACTIVITY_PENDING", 0) & bitFlag) == bitFlag;
    }

    private final void setStopServicesFlag(int flags) {
        SharedPreferences.Editor editor = getPreferences().edit();
        putStopServicesFlag(editor, flags);
        editor.commit();
    }

    private void putOnOffPref(String key, boolean value) {
        putStringPref(key, value ? "on" : "off");
    }

    public static boolean hasBlockingFlags(int flags) {
        // Bits 1, 16 and 32. resetStopServicesFlag and storeAuthError write these values.
        return (flags & 49) != 0;
    }

    /**
     * Splits on dots into three base-10 ints. Parsing stops at the first part that fails; parts
     * already parsed keep their values and the rest stay 0. For example, "1.2.3" gives {1,2,3},
     * and "2.x.1" gives {2,0,0}.
     */
    public static int[] parseVersion(String version) {
        int[] parts = {0, 0, 0};
        if (version != null) {
            try {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('.');
                splitter.setString(version);
                parts[0] = Integer.parseInt(splitter.next(), 10);
                parts[1] = Integer.parseInt(splitter.next(), 10);
                parts[2] = Integer.parseInt(splitter.next(), 10);
            } catch (Exception e) {
            }
        }
        return parts;
    }

    private void clearMarketingRequest(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("PENDING_MARKETING_MESSAGES_REQUEST");
        editor.commit();
    }

    /**
     * Statuses 2 (postponed) and 4 (dismissed) stop the rate-us prompt; every other status allows
     * it.
     */
    private boolean isRateUsPromptable(int rateUsStatus) {
        return (rateUsStatus == 2 || rateUsStatus == 4) ? false : true;
    }

    /**
     * Records the version checked, then ORs the trigger into the stored bits, or removes the key
     * when the trigger is 0. For example, stored 1 with trigger 2 becomes 3. A trigger equal to
     * the stored value writes nothing.
     */
    private void recordMmsgState(int triggerFlag, String currentVersionName) {
        SharedPreferences pref = getPreferences();
        SharedPreferences.Editor editor = null;
        if (currentVersionName == null) {
            currentVersionName = getVersionName();
        }
        if (!StringUtils.equalsNullSafe(currentVersionName, pref.getString("MMSG_LAST_VERSION_CHECK", null))) {
            editor = ensureEditor(pref, null);
            editor.putString("MMSG_LAST_VERSION_CHECK", currentVersionName);
        }
        if (triggerFlag == 0) {
            if (pref.contains("MMSG_ACTIVITY_PENDING")) {
                editor = ensureEditor(pref, editor);
                editor.remove("MMSG_ACTIVITY_PENDING");
            }
        } else {
            int prevFlags = pref.getInt("MMSG_ACTIVITY_PENDING", 0);
            if (prevFlags != triggerFlag) {
                editor = ensureEditor(pref, editor);
                editor.putInt("MMSG_ACTIVITY_PENDING", triggerFlag | prevFlags);
            }
        }
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * Saves the message and help URL, then sets stop flag 16 for a lockdown or 32 otherwise,
     * unless bit 8 is already set. Both values are blocking according to hasBlockingFlags.
     */
    private final void storeAuthError(String errorMessage, String helpUrl, boolean lockdown) {
        SharedPreferences preferences = getPreferences();
        synchronized (this.lock) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LAST_AUTH_ERROR_MESSAGE", errorMessage);
            editor.putString("LAST_AUTH_ERROR_ACTION_URL", helpUrl);
            putStopFlagAndClearAuth(preferences, editor, lockdown ? 16 : 32);
            editor.commit();
        }
    }

    /**
     * Matches the prefixes built by buildSocialKey and returns null for any other identifier.
     */
    private static String getSocialProvider(String authIdentifier) {
        if (authIdentifier != null) {
            if (authIdentifier.startsWith("@facebook@")) {
                return "facebook";
            }
            if (authIdentifier.startsWith("@google@")) {
                return "google";
            }
        }
        return null;
    }

    private boolean getBooleanFlag(String key, boolean def) {
        return getOnOff(getPreferences(), key, def);
    }

    /**
     * The steps run in order, and an exception in one skips the rest; checkUpgrade logs it.
     */
    private void runUpgradeSteps() {
        migrateEmailIdentifier();
        migratePasswords();
        migrateSocialTokens();
        migrateEmailKeys();
    }

    // Returns 0 when the package is unchanged, 1 when only the package file changed, 2 for a new version.
    private int detectVersionChange() throws PackageManager.NameNotFoundException {
        // State starts at 1 and becomes 2 when the version name differs. On a first run, no date
        // or version is stored yet, so both differ and the state is 2. If the commit fails, the
        // state is reported as 0. The result is also kept in lastVersionState.
        int state = 1;
        SharedPreferences preferences = getPreferences();
        Context ctx = getCurrentContext();
        if (ctx == null) {
            ctx = AppContext.getContext();
        }
        PackageManager packageManager = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
        // The APK file's modification time tells a reinstall of the same version (state 1) apart
        // from no change at all.
        long lastModified = new File(applicationInfo.sourceDir).lastModified();
        String versionName = packageInfo.versionName;
        String previousVersion = null;
        long previousDate;
        try {
            previousVersion = preferences.getString("LAST_PACKAGE_VERSION", null);
            previousDate = preferences.getLong("LAST_PACKAGE_DATE", 0L);
        } catch (Exception e) {
            previousDate = 0L;
        }
        if (versionName == null) {
            versionName = "";
        }
        if (previousVersion == null) {
            previousVersion = "";
        }
        boolean dateChanged = lastModified != previousDate;
        boolean versionChanged = !versionName.equals(previousVersion);
        if (dateChanged || versionChanged) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("LAST_PACKAGE_VERSION", versionName);
            editor.putLong("LAST_PACKAGE_DATE", lastModified);
            if (editor.commit()) {
                if (versionChanged) {
                    state = 2;
                }
                if (DebugLog.isDebugEnabled()) {
                    if (state == 2) {
                        DebugLog.logDebug(TAG, "New version: [" + versionName + "], previouse version: [" + previousVersion + "]");
                    } else {
                        DebugLog.logDebug(TAG, "New install: [" + lastModified + "], previouse version time: [" + previousDate + "]");
                    }
                }
            } else {
                state = 0;
            }
        } else {
            state = 0;
        }
        lastVersionState = state;
        return state;
    }

    /**
     * Moves a legacy plain "email" value into the secure auth identifier. It sets the primary and
     * last-logged-in identifiers only when none is stored and the text is a valid email.
     */
    private void migrateEmailIdentifier() {
        if (getAuthIdentifier() == null) {
            String email = getStringValue("email");
            if (email != null) {
                String primaryUserEmail;
                if (getPrimaryUserIdentifier() == null && StringUtils.isValidEmail(email)) {
                    primaryUserEmail = email;
                } else {
                    primaryUserEmail = null;
                }
                SharedPreferences preferences = getPreferences();
                SharedPreferences.Editor editor = preferences.edit();
                this.cryptoStore.putObfuscatedString(editor, "AUTH_IDENTIFIER", email);
                if (primaryUserEmail != null) {
                    this.cryptoStore.putObfuscatedString(editor, "KEY_PRIMARY_USER_IDENTIFIER", primaryUserEmail);
                    this.cryptoStore.putObfuscatedString(editor, "LAST_LOGGED_IN_PRIMARY_USER_IDENTIFIER", primaryUserEmail);
                }
                editor.remove("email");
                editor.commit();
            }
        }
    }

    /**
     * A plain "password" is removed once a secure value exists, or copied into "ps_ref" through
     * cryptoStore when none does. A "sec-password" value is instead copied with a plain putString.
     * The old Facebook token key is handled the same way, keyed on the current social token.
     */
    private void migratePasswords() {
        SharedPreferences.Editor editor = null;
        SharedPreferences preferences = getPreferences();
        if (getStringValue("password") != null) {
            editor = moveKey(preferences, null, getPassword(), "password", "ps_ref");
        } else if (getStringValue("sec-password") != null) {
            editor = moveStringKey(preferences, null, getStringValue("sec-password"), "sec-password", "ps_ref");
        }
        editor = moveKey(preferences, editor, getSocialSecurityToken(), "KEY_FACEBOOK_SECURITY_TOKEN", "sec-FACEBOOK_SECURITY_TOKEN");
        if (editor != null) {
            editor.commit();
        }
    }

    // gold / subscription: only a server subscription that says gold counts
    public boolean isGoldMember() {
        // A null status counts as false here, but AppConstants.isAlwaysGold still makes the result
        // true.
        return Boolean.TRUE.equals(getGoldStatus());
    }

    public boolean isProfileComplete() {
        return !StringUtils.isBlank(getHomeCity().m_aStringCityId);
    }

    public boolean isSignUpReported() {
        return getBooleanPref("KEY_SIGN_UP_REPORTED", false);
    }

    public void setSignUpReported() {
        putBooleanPref("KEY_SIGN_UP_REPORTED", true);
    }

    public void setSignInPending(boolean pending) {
        putBooleanPref("KEY_SIGN_IN_PENDING", pending);
    }

    public void setFirstRun(boolean firstRun) {
        putBooleanPref("KEY_FIRST_RUN", firstRun);
    }

    /** The first run set at sign-up shows the home overlay once. */
    public boolean shouldShowOverlay() {
        // Reads the flag stored by setFirstRun, which defaults to false.
        return getBooleanPref("KEY_FIRST_RUN", false);
    }

    public void setSpecialSignOut(boolean specialSignOut) {
        putBooleanPref("KEY_SPECIAL_SIGN_OUT", specialSignOut);
    }

    public void setUpgradeSignUpHandled(boolean handled) {
        putBooleanPref("KEY_UPGRADE_SIGN_UP_HANDLED", handled);
    }

    public void setCalendarUpgradeShown(boolean shown) {
        putBooleanPref("KEY_CALENDAR_UPGRADE_SHOWN", shown);
    }

    // marketing messages
    public void setMarketingMessagesPending(boolean pending) {
        // false removes the whole MMSG_ACTIVITY_PENDING key, which clears bit 2 as well as bit 1.
        if (pending) {
            setMmsgActivityPending1();
        } else {
            clearMmsgActivityPending();
        }
    }

    public void setMarketingChecked(boolean checked) {
        putBooleanPref("KEY_MARKETING_CHECKED", checked);
    }

    // Facebook / Google+
    public boolean isFacebookAccountBound() {
        // Needs both the Facebook identifier prefix and a stored social token.
        return isFacebookLogin() && getSocialSecurityToken() != null;
    }

    // versions and configuration
    public String getAgentName() {
        // Produces text in the form "Android/<version> (<model>; <release>)", built from
        // getVersionName, getDeviceModel and Build.VERSION.RELEASE.
        return "Android/" + getVersionName() + " (" + getDeviceModel() + "; " + getOsVersion() + ")";
    }

    public String getAffiliateCode() {
        return String.valueOf(affiliateCode);
    }

    public long getLastTimeMandateOpened() {
        return getLongPref("KEY_LAST_TIME_MANDATE_OPENED");
    }

    public void setLastConfigTimestamp(long millis) {
        putLongPref("KEY_LAST_TIME_CONFIGURATION_UPDATED", millis);
    }

    public boolean isAutoRefreshEnabled() {
        return getBooleanPref("KEY_AUTO_REFRESH", true);
    }

    public boolean isAuthHandlingEnabled() {
        return !isLogoutBlocked();
    }

    // features
    public boolean isBookingTabEnabled() {
        return isBookingAllowedOn(getContext());
    }

    public boolean isServicesEnabled() {
        return !isServicesStopped();
    }

    public boolean isClickToCallEnabled() {
        // True whenever the phone number chosen by getCorporateTravelAgentPhoneNumber is non-null,
        // including an empty string.
        return getCorporateTravelAgentPhoneNumber() != null;
    }

    public boolean isPollingEnabled() {
        // Requires a signed-in user whose stop flags do not block services.
        return isSignedIn() && !isServicesStopped();
    }

    public boolean isCheckinSpeakingEnabled() {
        return isFlightAlertSpeakingEnabled();
    }

    // time display
    public boolean isTwentyFourHour() {
        // Follows the system's 24-hour setting for the current context, not a stored preference.
        return DateFormat.is24HourFormat(getContext());
    }

    public boolean isLocalTimeEnabled() {
        return getBooleanPref("local_time", true);
    }

    public boolean isHomeTimeMode() {
        return !isLocalTimeEnabled();
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    // weather and cities
    public String getDistanceUnit() {
        UserProfile profile = getUserProfile();
        // The profile comes from readUserProfile, so the unit is "MI" when nothing is stored.
        return profile != null ? profile.getDistanceUnit() : null;
    }

    // names the screens and services use for the settings above
    public boolean isLogoutBlocked() {
        return getBooleanPref("KEY_LOGOUT_BLOCKED", false);
    }

    public boolean isSyncEnabled() {
        return getBooleanPref("sync_enabled", true);
    }

    public boolean isFlightAlertEnabled() {
        return isFlightAlertEnabled(getPreferences());
    }

    public boolean isFlightAlertEnabled(SharedPreferences prefs) {
        // Stored as a real boolean that defaults to true. Passing a specific SharedPreferences
        // lets callers read it without going through getPreferences.
        return prefs.getBoolean("notification-flight-alert", true);
    }

    public boolean isFlightCountdownEnabled() {
        return getBooleanPref("flight_countdown", true);
    }

    public boolean shouldResolveLocation() {
        return getBooleanPref("resolve_location", true);
    }

    public boolean isFirstReminderPending() {
        return getBooleanPref("KEY_FIRST_REMINDER_PENDING", true);
    }

    public void setFirstReminderPending(boolean pending) {
        putBooleanPref("KEY_FIRST_REMINDER_PENDING", pending);
    }

    // calendar, currency, sharing, booking
    public void setShowCalendarSyncSuggestion(boolean show) {
        putBooleanPref("KEY_SHOW_CALENDAR_SYNC_SUGGESTION", show);
    }

    public void setSyncFooterVisible(boolean visible) {
        putBooleanPref("KEY_SYNC_FOOTER_VISIBLE", visible);
    }

    public void setMyTripsSyncSetupReminderDismiss(boolean dismissed) {
        putBooleanPref("KEY_MY_TRIPS_SYNC_SETUP_REMINDER_DISMISS", dismissed);
    }

    public boolean isAutoShareEnabled() {
        return isFacebookShareEnabled();
    }

    public boolean isGoogleAutoShareEnabled() {
        return isGoogleShareEnabled();
    }
}
