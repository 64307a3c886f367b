package com.welderel.compatibility;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

/**
 * Controller interface to overcome API differences between platform versions.
 * Version specific implementations are loaded by {@link CompatibilityFactory}.
 */

public interface Compatibility {

	// Notifications

	public boolean notifyNotification(NotificationManager notificationManager, String tag, int id, Notification n);
	/**
	 * Tag and id together identify a notification, as in NotificationManager's cancel(tag, id).
	 */
	public boolean cancelNotification(NotificationManager notificationManager, String tag, int id);
	/**
	 * Callers can check this before relying on tags.
	 */
	public boolean isNotifyTagSupported();
	
	// Intents

	public boolean setPackage(Intent intent, String packageName);
}
