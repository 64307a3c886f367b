/*
 * Implements Logger by passing each call straight to the matching android.util.Log method, with
 * tag, message and throwable unchanged. It holds no state and does no level filtering of its own.
 */
package com.welderel.utils;

import android.util.Log;

/**
 * Writes every message to the Android log only.
 */
final class DefaultLogger implements Logger {

	@Override
	public void verbose(String tag, String msg) {
		Log.v(tag, msg);
	}

	@Override
	public void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	@Override
	public void info(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
	}

	@Override
	public void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void debug(String tag, String msg, Throwable tr) {
		Log.d(tag, msg, tr);
	}

	@Override
	public void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	@Override
	public void warn(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	@Override
	public void warn(String tag, Throwable tr) {
		// Log.w with only a throwable logs that throwable and its stack trace under the tag, with
		// no message text.
		Log.w(tag, tr);
	}

	@Override
	public void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	@Override
	public void error(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
