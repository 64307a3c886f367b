/*
 * Adds a second settings layer on top of BaseRequest. After the identity values, applySettings
 * copies the affiliate tag, device id, device model and the static affiliate code into serverUrl,
 * apiKey, locale and timeout. Subclasses read them through the protected getters, and they stay
 * null or 0 until refreshSettings has run.
 */
package com.galletix.request;

import android.content.Context;

import com.welderel.SettingsManager;

public abstract class ConfiguredRequest<R> extends BaseRequest<R> {

    private String serverUrl;
    private String apiKey;
    private String locale;
    private int timeout;

    protected ConfiguredRequest(Context context, boolean useIdentity) {
        super(context, useIdentity);
    }

    protected ConfiguredRequest(SettingsManager settingsManager, boolean useIdentity) {
        super(settingsManager, useIdentity);
    }

    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    protected void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    @Override
    protected void applySettings(SettingsManager settingsManager) {
        super.applySettings(settingsManager);
        setServerUrl(settingsManager.getAffiliateTag());
        setApiKey(settingsManager.getDeviceId());
        setLocale(settingsManager.getDeviceModel());
        setTimeout(SettingsManager.affiliateCode);
    }

    protected void setLocale(String locale) {
        this.locale = locale;
    }

    protected String getServerUrl() {
        return serverUrl;
    }

    protected String getApiKey() {
        return apiKey;
    }

    protected String getLocale() {
        return locale;
    }

    protected int getTimeout() {
        return timeout;
    }

}
