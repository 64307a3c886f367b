/*
 * Holds the settings source and an identity flag for each request, and copies identity values from
 * those settings into the inherited RequestIdentity fields whenever refreshSettings runs.
 * Subclasses extend applySettings and call super first, so one refresh fills each layer in turn.
 */
package com.galletix.request;

import android.content.Context;

import com.welderel.SettingsManager;

public abstract class BaseRequest<R> extends RequestIdentity<R> {

    private final SettingsManager settings;
    private final boolean useIdentity;

    public BaseRequest(Context context, boolean useIdentity) {
        this(SettingsManager.getInstance(context), useIdentity);
    }

    protected BaseRequest(SettingsManager settingsManager, boolean useIdentity) {
        settings = settingsManager;
        this.useIdentity = useIdentity;
    }

    protected void applySettings(SettingsManager settings) {
        applyIdentity(settings);
    }

    /**
     * When useIdentity is false nothing is copied, so session id, user id and agent name keep
     * their earlier values, which are null on a new request. The user id is taken from
     * getPassword().
     */
    protected void applyIdentity(SettingsManager settings) {
        if (useIdentity) {
            setSessionId(settings.getAuthIdentifier());
            setUserId(settings.getPassword());
            setAgentName(settings.getPrimaryUserIdentifier());
        }
    }

    protected final SettingsManager getSettings() {
        return settings;
    }

    protected final void refreshSettings() {
        applySettings(getSettings());
    }

}
