package com.welderel;

import android.content.Context;

/**
 * The application's settings as the screens see them: the SettingsManager of the application
 * context (SettingsManagerCache creates this class).
 */
public class AppSettings extends SettingsManager {

    AppSettings(Context ctx) {
        super(ctx);
    }

    /**
     * Set by a completed sign-in and cleared with the session; kept apart from wasLoggedIn, which
     * tells that this device had a signed-in user before.
     */
    public boolean isLoggedIn() {
        return getPreferences().getBoolean("LOGGED_IN", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        getPreferences().edit().putBoolean("LOGGED_IN", loggedIn).commit();
    }
}
