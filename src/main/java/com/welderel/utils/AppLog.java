package com.welderel.utils;

import android.content.Context;

/**
 * Tag-less logging for the older screens, passed on to DebugLog under the tag "AppLog".
 */
public final class AppLog {

	private static final String TAG = "AppLog";

	public static boolean isDebugEnabled() {
		return DebugLog.isDebugEnabled();
	}

	public static boolean isErrorEnabled() {
		return DebugLog.isLevelEnabled(6);
	}

	public static Logger getLogger() {
		return DebugLog.getLogger();
	}

	public static void debug(String msg) {
		DebugLog.logDebug(TAG, msg);
	}

	public static void debug(String msg, Throwable t) {
		DebugLog.logDebugThrowable(TAG, msg, t);
	}

	public static void info(String msg) {
		DebugLog.logInfo(TAG, msg);
	}

	public static void warn(String msg) {
		DebugLog.logWarning(TAG, msg);
	}

	public static void error(String msg) {
		DebugLog.logError(TAG, msg);
	}

	public static void error(String msg, Throwable t) {
		DebugLog.logErrorThrowable(TAG, msg, t);
	}

	/**
	 * Logs the method that called it.
	 */
	public static void trace() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(TAG, "at " + new Throwable().getStackTrace()[1]);
		}
	}

	/**
	 * Mails the collected log; only a LogDatabase logger holds one.
	 */
	public static void sendLogs(Context context) {
		DebugLog.sendCrashReportAsync(context);
	}
}
