/*
 * Preference listener that turns changes to a fixed set of keys into an in-package
 * SETTINGS_CHANGED broadcast. The broadcast carries the key as the settings.key extra and needs
 * the app's general permission. The settings manager is held weakly. Once the manager is gone or
 * has no current context, the next change unregisters this listener from those preferences.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galletix.utils.AppConstants;

import java.lang.ref.WeakReference;
import java.util.HashSet;

final class SettingsChangeBroadcaster implements SharedPreferences.OnSharedPreferenceChangeListener {

    private final WeakReference<SettingsManager> settingsRef;
    /**
     * Keys whose changes are broadcast; a change to any other key sends nothing.
     */
    private final HashSet<String> persistentKeys;
    /**
     * Subset of persistentKeys whose broadcast names only action and package instead of the
     * InAppEventsBroadcastReciever component.
     */
    private final HashSet<String> syncKeys;

    public SettingsChangeBroadcaster(SettingsManager settings) {
        super();
        this.settingsRef = new WeakReference<SettingsManager>(settings);
        this.persistentKeys = new HashSet<String>(12);
        this.syncKeys = new HashSet<String>(6);
        this.persistentKeys.add("morning-assistant");
        this.persistentKeys.add("morning-assistant-time");
        this.persistentKeys.add("evening-assistant");
        this.persistentKeys.add("evening-assistant-time");
        this.persistentKeys.add("notification-flight");
        this.persistentKeys.add("notification-flight-time");
        this.persistentKeys.add("stop-services-flag");
        this.persistentKeys.add("LAST_PACKAGE_VERSION");
        this.persistentKeys.add("LAST_PACKAGE_DATE");
        this.persistentKeys.add("KEY_SUBSCRIPTION_CODE");
        this.persistentKeys.add("notification-flight-alert-enable-speeking");
        this.persistentKeys.add("SO_HOTEL_BOOKING_SERVICE_ENABLED");
        this.persistentKeys.add("SO_ELIGIBLE_CORPORATE_NUMBER");
        this.syncKeys.add("KEY_SUBSCRIPTION_CODE");
        this.syncKeys.add("SO_HOTEL_BOOKING_SERVICE_ENABLED");
        this.syncKeys.add("SO_ELIGIBLE_CORPORATE_NUMBER");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        final SettingsManager manager = this.settingsRef.get();
        final Context context;
        if (manager != null && (context = manager.getCurrentContext()) != null) {
            if (this.persistentKeys.contains(key)) {
                final Intent intent;
                // Example: KEY_SUBSCRIPTION_CODE yields a component-less intent reaching any
                // receiver in this package for the action, while morning-assistant-time goes only
                // to InAppEventsBroadcastReciever.
                if (this.syncKeys.contains(key)) {
                    intent = new Intent();
                } else {
                    intent = new Intent(context, InAppEventsBroadcastReciever.class);
                }
                // Setting the package keeps the implicit broadcast inside this app.
                intent.setPackage(context.getPackageName());
                intent.setAction("app_actions.action.settingsmanager.SETTINGS_CHANGED");
                intent.putExtra("settings.key", key);
                context.sendBroadcast(intent, AppConstants.getGeneralPermission(context));
            }
        } else {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }
}
