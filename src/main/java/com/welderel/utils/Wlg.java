/*
 * Static pass-through to DebugLog: each method makes exactly one DebugLog call, and the level
 * checks report DebugLog's current settings. Wlg holds no state, so its output follows however
 * DebugLog is configured. The Throwable overloads go to DebugLog's variants that take a Throwable.
 */
package com.welderel.utils;

/**
 * Short android.util.Log-style names over DebugLog: d, i, w, e and v log at debug, info, warning,
 * error and verbose.
 */
public final class Wlg {

    /**
     * level is passed unchanged, so its meaning and range are those of DebugLog.isLevelEnabled.
     */
    public static boolean isLoggable(int level) {
        return DebugLog.isLevelEnabled(level);
    }

    public static boolean isVerboseEnabled() {
        return DebugLog.isVerboseEnabled();
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isDebugEnabled();
    }

    public static boolean isInfoEnabled() {
        return DebugLog.isInfoEnabled();
    }

    public static void v(String tag, String msg) {
        DebugLog.logVerbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        DebugLog.logDebug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        DebugLog.logDebugThrowable(tag, msg, tr);
    }

    /**
     * Checks the debug flag first, so formatting is skipped when debug logging is off. A call with
     * a Throwable as the third argument binds to the Throwable overload above instead, because
     * Java tries matches without varargs first.
     */
    public static void d(String tag, String format, Object... args) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(tag, DebugLog.formatMessage(format, args));
        }
    }

    public static void i(String tag, String msg) {
        DebugLog.logInfo(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        DebugLog.logInfoThrowable(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        DebugLog.logWarning(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        DebugLog.logWarningThrowable(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        DebugLog.logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        DebugLog.logErrorThrowable(tag, msg, tr);
    }
}
