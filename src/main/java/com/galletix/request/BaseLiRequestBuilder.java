/*
 * Holds agent name, device id, device type and affiliate id for request builders. These values are
 * filled only when initValuesFromSettings runs, after the parent class has set the credentials.
 * Until then the strings stay null and the affiliate id stays 0.
 */
package com.galletix.request;

import android.content.Context;

import com.welderel.SettingsManager;

public abstract class BaseLiRequestBuilder<R> extends SettingsBaseRequestBuilder<R> {

	protected static final String CLIENT_NAME = "ANDROID";
	
	private String agentName;
	private String deviceId;
	private String deviceType;
	private int affiliateId;
	
	protected BaseLiRequestBuilder(Context context, boolean useCredentialsFromSettings) {
		super(context, useCredentialsFromSettings);
	}

	protected BaseLiRequestBuilder(SettingsManager settingsManager, boolean useCredentialsFromSettings) {
		super(settingsManager, useCredentialsFromSettings);
	}

	protected void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	
	protected String getAgentName() {
		return agentName;
	}
	
	protected void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	protected String getDeviceId() {
		return deviceId;
	}
	
	protected void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	protected String getDeviceType() {
		return deviceType;
	}
	
	protected void setAffiliateId(int affiliateId) {
		this.affiliateId = affiliateId;
	}
	
	protected int getAffiliateId() {
		return affiliateId;
	}
	
	@Override
	protected void initValuesFromSettings(SettingsManager settingsManager) {
		// Calling super first keeps the credential setup. Subclasses that override this method
		// must also call super, or these fields stay empty.
		super.initValuesFromSettings(settingsManager);
		
		setAgentName(settingsManager.getAgentName());
		setDeviceId(settingsManager.getDeviceId());
		// The device type field takes the settings' device model value.
		setDeviceType(settingsManager.getDeviceModel());
		// The affiliate id comes from the static affiliateCode, not from the settingsManager
		// argument.
		setAffiliateId(SettingsManager.affiliateCode);
	}
}
