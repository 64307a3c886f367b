/*
 * Setters for save-password and app-cache only record the value in a field in this stub; nothing
 * reads it or passes it on.
 */
package com.amazon.android.webkit;

import android.webkit.WebSettings;

/**
 * Stand-in for the Amazon WebView SDK's AmazonWebSettings: the settings the app sets, passed on to
 * the platform settings where it still has them.
 */
public class AmazonWebSettings {
	private final WebSettings settings;
	private boolean savePassword;
	private boolean appCacheEnabled;
	private String appCachePath;

	AmazonWebSettings(WebSettings settings) {
		this.settings = settings;
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setSavePassword(boolean save) {
		savePassword = save;
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	public void setAppCachePath(String path) {
		appCachePath = path;
	}

	public void setAppCacheEnabled(boolean enabled) {
		appCacheEnabled = enabled;
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}
}
