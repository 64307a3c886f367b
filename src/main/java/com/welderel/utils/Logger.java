/*
 * Logging contract with one method per severity, each taking a tag and a message. Most levels also
 * have an overload that carries a Throwable, and warn can take a Throwable alone.
 */
package com.welderel.utils;

public interface Logger {

	void verbose(String tag, String msg);

	void info(String tag, String msg);

	void info(String tag, String msg, Throwable tr);

	void debug(String tag, String msg);

	void debug(String tag, String msg, Throwable tr);

	void warn(String tag, String msg);

	void warn(String tag, String msg, Throwable tr);

	void warn(String tag, Throwable tr);

	void error(String tag, String msg);

	void error(String tag, String msg, Throwable tr);
}
