/*
 * Callback for the configuration load, used by ConfigurationLoader: onSuccess runs after the
 * response has been applied to the settings, and onFailure runs when the download reports an
 * error.
 */
package com.welderel;

public interface ConfigurationCallback {
	public void onSuccess();
	public void onFailure();
}
