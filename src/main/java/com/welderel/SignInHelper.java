/*
 * Works out a user's home country code and decides from it whether marketing messages may be
 * shown. It also saves the email and password fields of the sign in screens into an Intent and
 * restores them from a Bundle. The country lookup tries the home CityRecord first and then the
 * location provider's last known address, waiting up to a timeout on an AddressLookupCallback when
 * none is cached; the default locale is the last source. The public entry points catch any
 * Exception, so callers get null or untouched fields instead of a crash.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.widget.EditText;

import com.galletix.weather.CityRecord;
import com.welderel.money.AddressCallback;
import com.welderel.money.LocationProvider;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class SignInHelper {

    private static final String logTag = SignInHelper.class.getName();

    /**
     * The value stored under EXTRA_FOCUS is itself EXTRA_EMAIL or EXTRA_PASSWORD, naming the field
     * that had focus; the restore methods compare against these same constants.
     */
    private static final String EXTRA_EMAIL = "sign-in-helper.email";
    private static final String EXTRA_PASSWORD = "sign-in-helper.password";
    private static final String EXTRA_FOCUS = "sign-in-helper.focus";

    /**
     * Failures are logged and treated as an unknown country.
     *
     * @return the user's home country code, or null if it could not be obtained
     * within timeoutMillis milliseconds.
     */
    public static String getHomeCountryCode(Context context, CityRecord homeLocationRecord, int timeoutMillis) {
        // Stays null when the lookup throws, so an error and an unresolved country look the same
        // to callers. isMarketingAllowed then falls back to its defaultResult.
        String result = null;
        try {
            result = resolveHomeCountryCode(context, homeLocationRecord, timeoutMillis);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebugThrowable(logTag, "Failed to resolve user home country code: " + e.getMessage(), e);
            }
        }
        return result;
    }

    public static void saveSignInFields(Context context, Intent outState, EditText emailField, EditText passwordField) {
        try {
            putSignInFields(context, outState, emailField, passwordField);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebugThrowable(logTag, "Failed to init sign in/up intent: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Passes true, so an email field with no saved email is filled from the stored primary user
     * identifier. A null savedState throws inside and is caught here, and the fields stay
     * unchanged.
     */
    public static void restoreSignInFields(Context context, Bundle savedState, EditText emailField, EditText passwordField) {
        try {
            restoreFieldsFromBundle(context, savedState, emailField, passwordField, true);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebugThrowable(logTag, "Failed to init sign in/up from intent: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Example with no saved email, a stored identifier and no saved focus: the email field gets
     * the trimmed identifier with the cursor at its end. Focus then moves to the password field
     * because emailAvailable is true.
     */
    private static void restoreFieldsFromBundle(Context context, Bundle savedState, EditText emailField, EditText passwordField, boolean preferLastLoggedInEmail) {

        boolean focusPassword = false;

        if (emailField != null) {
            String email = savedState.getString(EXTRA_EMAIL);
            boolean emailAvailable = false;
            // A saved email, even an empty one, takes precedence over the stored identifier, and
            // emailAvailable stays false for it. A saved email alone therefore never sends focus
            // to the password.
            if (email == null && preferLastLoggedInEmail) {
                email = AppSettings.getInstance(context).getPrimaryUserIdentifier();
                emailAvailable = !StringUtils.isEmpty(email);
            }

            emailField.setText(email == null ? "" : email.trim());
            emailField.setSelection(emailField.getText().length());
            String fieldToFocus = savedState.getString(EXTRA_FOCUS);
            // When the saved focus is EXTRA_PASSWORD this branch still only copies emailAvailable;
            // the password focus itself comes from the check on the password field below.
            if (EXTRA_EMAIL.equals(fieldToFocus)) {
                emailField.requestFocus();
            } else {
                focusPassword = emailAvailable;
            }
        }

        if (passwordField != null) {
            // A missing password extra becomes empty text, and the cursor goes to the end of
            // whatever was restored.
            passwordField.setText(StringUtils.nullToEmpty(savedState.getString(EXTRA_PASSWORD)));
            passwordField.setSelection(passwordField.getText().length());
            if (focusPassword || EXTRA_PASSWORD.equals(savedState.getString(EXTRA_FOCUS))) {
                passwordField.requestFocus();
            }
        }

    }


    /**
     * Can block the calling thread for up to locationTimeout milliseconds in the country lookup; a
     * lookup that fails or finds nothing yields defaultResult.
     */
    public static boolean isMarketingAllowedForRecord(Context context, CityRecord city, boolean defaultResult, int locationTimeout) {
        String countryCode = getHomeCountryCode(context, city, locationTimeout);
        return isMarketingAllowed(context, countryCode, defaultResult);
    }


    /**
     * An opt-out match returns false and any other non-empty code returns true, so only listed
     * countries are excluded. The code is trimmed and upper-cased, then compared with equals, so
     * array entries must be stored upper-case with no spaces: " de" becomes "DE" and matches only
     * an entry "DE".
     */
    public static boolean isMarketingAllowed(Context context, String homeCountryCode, boolean defaultResult) {
        if (!StringUtils.isEmpty(homeCountryCode)) {
            String[] optOutCountries = context.getResources().getStringArray(R.array.marketing_messages_opt_out_countries);
            String normalizedCode = StringUtils.upperCase(homeCountryCode.trim());

            for (String optOutCountry : optOutCountries) {
                if (normalizedCode.equals(optOutCountry)) {
                    return false;
                }
            }

            return true;

        } else {
            return defaultResult;
        }
    }


    /**
     * May block for up to timeoutMillis milliseconds while waiting for a location fix.
     * <p/>
     * Tries the home location record first, then the last known device address,
     * and finally the default locale.
     *
     * @return the user's home country code, or null if it could not be obtained
     * within timeoutMillis milliseconds.
     */
    private static String resolveHomeCountryCode(Context context, CityRecord city, int timeoutMillis) {

        String result = null;

        if (city != null) {
            result = city.mCountryCode;
            if (StringUtils.isNotBlank(result)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "Resolved user home location from record: " + result);
                }
                return result;
            }
        }

        // If we could not resolve the user's home location based on the home location record,
        // then, check the last known device address.

        LocationProvider provider = LocationProvider.getInstance();
        Address lastKnownAddress = provider.getLastKnownAddress();

        // Waits only when nothing is cached and timeoutMillis is positive. With zero or less the
        // lookup moves straight on to the locale.
        if (lastKnownAddress == null && timeoutMillis > 0) {
            // Both objects are shared with AddressLookupCallback, which stores the address, sets
            // the flag and calls notifyAll while holding the flag's monitor.
            final AtomicBoolean signalled = new AtomicBoolean(false);
            final AtomicReference<Address> addressResult = new AtomicReference<Address>();

            AddressCallback callback = new AddressLookupCallback(signalled, addressResult);

            // Wait for an address update.
            provider.addCallback(callback);
            // The flag is checked under the same monitor the callback uses. An address delivered
            // between addCallback and this point is seen here, and no wait happens.
            synchronized (signalled) {
                if (!signalled.get()) {
                    try {
                        // Returns on the callback's notify, on timeout or on interrupt. In each
                        // case the stored address is read next, and it is still null if none came.
                        signalled.wait(timeoutMillis);
                    } catch (InterruptedException e) {
                    }
                }
                // Either the address delivered within the timeout, or null.
                lastKnownAddress = addressResult.get();
            }

            provider.removeCallback(callback);
        }

        // If we have the device location, use its country.
        if (lastKnownAddress != null) {
            result = lastKnownAddress.getCountryCode();
            if (StringUtils.isNotBlank(result)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "Resolved user home location from last known location: " + result);
                }
                return result;
            }
        }

        // If we have no idea, go ahead use the locale.
        Locale currentLocale = Locale.getDefault();
        if (currentLocale != null) {
            // Locale.getCountry returns an empty string for a locale with no country; that counts
            // as blank and falls through to null.
            result = currentLocale.getCountry();
            if (StringUtils.isNotBlank(result)) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "Resolved user home location from locale: " + result);
                }
                return result;
            }
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "Could not resolve user home location");
        }

        // Reached only when all three sources fail; isMarketingAllowed treats this null like an
        // empty code and returns its defaultResult.
        return null;

    }


    /**
     * Both values are trimmed before saving, and a null field writes no extra, so its restore
     * reads null. EXTRA_FOCUS is written only for a focused field, and the password is checked
     * second, so it would override the email if both reported focus.
     */
    private static void putSignInFields(Context context, Intent outState, EditText emailField, EditText passwordField) {

        if (emailField != null) {
            String email = emailField.getText().toString().trim();
            outState.putExtra(EXTRA_EMAIL, email);

            // Remember the focused field so the focus can be restored.
            if (emailField.isFocused()) {
                outState.putExtra(EXTRA_FOCUS, EXTRA_EMAIL);
            }
        }

        if (passwordField != null) {
            String password = passwordField.getText().toString().trim();
            outState.putExtra(EXTRA_PASSWORD, password);

            // Remember the focused field so the focus can be restored.
            if (passwordField.isFocused()) {
                outState.putExtra(EXTRA_FOCUS, EXTRA_PASSWORD);
            }

        }

    }

    /**
     * Restores the fields without falling back to the last signed in email;
     * any failure is ignored.
     *
     * @param context
     * @param savedState
     * @param emailField
     * @param passwordField
     */
    public static void restoreSignInFieldsQuietly(Context context, Bundle savedState, EditText emailField, EditText passwordField) {
        try {
            restoreFieldsQuietly(context, savedState, emailField, passwordField, false);
        } catch (Exception e) {
            // Swallow.
        }
    }

    /**
     * Same steps as restoreFieldsFromBundle. Called here with false, so emailAvailable never
     * becomes true, and the password gets focus only from a saved EXTRA_PASSWORD focus.
     */
    private static void restoreFieldsQuietly(Context context, Bundle savedState, EditText emailField, EditText passwordField, boolean preferLastLoggedInEmail) {

        boolean focusPassword = false;

        if (emailField != null) {
            String email = savedState.getString(EXTRA_EMAIL);
            boolean emailAvailable = false;
            if (email == null && preferLastLoggedInEmail) {
                email = AppSettings.getInstance(context).getPrimaryUserIdentifier();
                emailAvailable = !StringUtils.isEmpty(email);
            }

            emailField.setText(email == null ? "" : email.trim());
            emailField.setSelection(emailField.getText().length());
            String fieldToFocus = savedState.getString(EXTRA_FOCUS);
            if (EXTRA_EMAIL.equals(fieldToFocus)) {
                emailField.requestFocus();
            } else {
                focusPassword = emailAvailable;
            }
        }

        if (passwordField != null) {
            passwordField.setText(StringUtils.nullToEmpty(savedState.getString(EXTRA_PASSWORD)));
            passwordField.setSelection(passwordField.getText().length());
            if (focusPassword || EXTRA_PASSWORD.equals(savedState.getString(EXTRA_FOCUS))) {
                passwordField.requestFocus();
            }
        }

    }

}
