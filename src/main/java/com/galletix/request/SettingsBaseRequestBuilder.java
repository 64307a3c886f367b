/*
 * Base for builders that read settings. It resolves a SettingsManager once at construction and,
 * when asked, copies the stored user identifier and password into the request credentials. The
 * no-argument initValuesFromSettings passes the stored manager to the overridable form, which
 * subclasses extend.
 */
package com.galletix.request;

import android.content.Context;

import com.welderel.SettingsManager;

public abstract class SettingsBaseRequestBuilder<R> extends BaseAuthRequestBuilder<R> {

	private final boolean useCredentialsFromSettings;
	private final SettingsManager settingsManager;
	
	protected SettingsBaseRequestBuilder(Context context, boolean useCredentialsFromSettings) {
		this(SettingsManager.getInstance(context), useCredentialsFromSettings);
	}

	protected SettingsBaseRequestBuilder(SettingsManager settingsManager, boolean useCredentialsFromSettings) {
		this.settingsManager = settingsManager;
		this.useCredentialsFromSettings = useCredentialsFromSettings;
	}

	protected final SettingsManager getSettingsManager() {
		return settingsManager;
	}
	
	/**
	 * Does nothing when the flag is false, so credentials set elsewhere are kept.
	 */
	protected void checkSetCredentials(SettingsManager settingsManager) {
		if (useCredentialsFromSettings) {
			setUsername(settingsManager.getPrimaryUserIdentifier());
			setPassword(settingsManager.getPassword());
		}
	}
	
	/**
	 * Final, so every builder uses the manager from construction. Subclasses change behaviour by
	 * overriding the one-argument form.
	 */
	protected final void initValuesFromSettings() {
		initValuesFromSettings(getSettingsManager());
	}
	
	protected void initValuesFromSettings(SettingsManager settingsManager) {
		checkSetCredentials(settingsManager);
	}
}
