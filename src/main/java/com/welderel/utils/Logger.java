package com.welderel.utils;

public interface Logger {

	void logVerbose(String tag, String msg);

	void logInfo(String tag, String msg);

	void logInfoThrowable(String tag, String msg, Throwable tr);

	void logDebug(String tag, String msg);

	void logDebugThrowable(String tag, String msg, Throwable tr);

	void logWarning(String tag, String msg);

	void logWarningThrowable(String tag, String msg, Throwable tr);

	void logWarningThrowable(String tag, Throwable tr);

	void logError(String tag, String msg);

	void logErrorThrowable(String tag, String msg, Throwable tr);
}
