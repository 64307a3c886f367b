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
}
