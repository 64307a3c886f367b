package com.welderel.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.welderel.utils.AndroidHelperUtils;
import com.welderel.utils.Wlg;

/**
 * Names of the C2DM intents, extras and error codes used with the Google services framework
 * package. The class holds only constants and a static availability check.
 */
public final class C2DMessaging {
    private static final String TAG = "C2DMessaging-Helper";

    public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";
    public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
    public static final String REQUEST_REGISTRATION_EXTRA_SENDER = "sender";
    public static final String EXTRA_APPLICATION_PENDING_INTENT = "app";

    public static final String C2DM_REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    // for C2DM messages
    public static final String C2DM_PUSH_MESSAGE_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    public static final String GSF_PACKAGE = "com.google.android.gsf";

    public static final String RESPONSE_REGISTRATION_EXTRA_UNREGISTERED = "unregistered";
    public static final String RESPONSE_REGISTRATION_EXTRA_REGISTRATION_ID = "registration_id";
    public static final String RESPONSE_REGISTRATION_EXTRA_ERROR = "error";

    /** google service is not offering any realm. */
    public static final String REG_ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    /** registration sender id is not set or is invalid. */
    public static final String REG_ERROR_INVALID_SENDER = "ERROR_INVALID_SENDER";
    /**
     * looks like there's no google account set on the phone (the phone was
     * never synced with a google account).
     */
    public static final String REG_ERROR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
    /** account information provided by the phone was denied. */
    public static final String REG_ERROR_AUTHENTICATION_FAILED = "ERROR_AUTHENTICATION_FAILED";
    /** too many registrations for the phone and the current sender */
    public static final String REG_ERROR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
    /** generic error */
    public static final String REG_ERROR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";

    /**
     * Helper method - checking whether C2DM is available.
     */
    public static boolean isPushServiceAvailable(final Context context) {
        // Any failure while probing the package manager counts as unavailable, so callers only
        // ever get a boolean.
        boolean pushServiceAvailable = false;
        try {
            pushServiceAvailable = doIsPushServiceAvailable(context);
        } catch (final Exception e) {
            Wlg.w(TAG, "Failed on checking push service availability", e);
        }
        return pushServiceAvailable;
    }

    private static boolean doIsPushServiceAvailable(final Context context) {
        boolean pushServiceAvailable = false;
        // Releases older than FROYO always report false without querying the package manager.
        if (AndroidHelperUtils.sdkInt() >= Build.VERSION_CODES.FROYO) {
            final Intent requestIntent = new Intent(REQUEST_REGISTRATION_INTENT);
            // Limiting the intent to the GSF package means only that package's registration
            // service counts, not another app declaring the same action.
            AndroidHelperUtils.setPackage(requestIntent, GSF_PACKAGE);
            final PackageManager pm = context.getPackageManager();
            final ResolveInfo regServiceInfo = pm.resolveService(requestIntent, 0);
            // A null ResolveInfo means no service in that package answers the registration intent.
            pushServiceAvailable = regServiceInfo != null;
        }
        return pushServiceAvailable;
    }
}
