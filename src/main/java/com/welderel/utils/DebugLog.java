/*
 * Checks every log call against one shared LogLevel and forwards passing messages to a lazily
 * created Logger. Levels rise with severity: 2 verbose, 3 debug, 4 info, 5 warning, 6 error. It
 * can also dump an input stream's text at debug level while still handing the caller all of its
 * bytes. sendCrashReport exports the logger's records as CSV, gzips them to a file or inline, and
 * starts an ACTION_SEND intent; sendCrashReportAsync runs that through CrashReportTask.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.support.v4.content.FileProvider;

import com.galletix.utils.DateUtils2;
import com.galletix.utils.StreamWrapper;
import com.welderel.SettingsManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

/**
 * Static facade over one Logger. The tag argument is not passed on; every message goes out under
 * "com.galletix".
 */
public final class DebugLog {

    /**
     * Shared threshold for every check here; LogLevel starts at 7, so even errors (6) stay off
     * until setLevel lowers it.
     */
    private static final LogLevel level = new LogLevel();
    /**
     * Created on first use by getLogger; each initLogger call replaces it with a new
     * DefaultLogger.
     */
    private static Logger logger;

    public static boolean isLoggingAvailable() {
        return true;
    }

    public static void initLogger(boolean background) {
        logger = new DefaultLogger();
    }

    /**
     * Creates the logger on demand, so log calls need no prior initLogger.
     */
    public static Logger getLogger() {
        if (DebugLog.logger == null) {
            initLogger(false);
        }
        return DebugLog.logger;
    }

    public static final int defaultLogLevel() {
        return 3;
    }

    public static final int maxLogLevel() {
        return 7;
    }

    public static final boolean isVerboseEnabled() {
        return level.isEnabled(2);
    }

    public static final boolean isDebugEnabled() {
        return level.isEnabled(3);
    }

    public static final boolean isInfoEnabled() {
        return level.isEnabled(4);
    }

    public static final boolean isWarningEnabled() {
        return level.isEnabled(5);
    }

    public static final boolean isLevelEnabled(int level) {
        return DebugLog.level.isEnabled(level);
    }

    public static final void logVerbose(String tag, String message) {
        if (level.isEnabled(2)) {
            getLogger().verbose("com.galletix", message);
        }
    }

    public static final void logDebug(String tag, String message) {
        if (level.isEnabled(3)) {
            getLogger().debug("com.galletix", message);
        }
    }

    /**
     * Checks the level before formatting so disabled debug calls skip String.format; logDebug then
     * checks again.
     */
    public static void logDebugFormat(String tag, String format, Object param1) {
        if (level.isEnabled(3)) {
            String msg = formatMessage(format, param1);
            logDebug(tag, msg);
        }
    }

    public static void logDebugFormat(String tag, String format, Object param1, Object param2) {
        if (level.isEnabled(3)) {
            String msg = formatMessage(format, param1, param2);
            logDebug(tag, msg);
        }
    }

    public static void logDebugFormat(String tag, String format, Object param1, Object param2, Object param3) {
        if (level.isEnabled(3)) {
            String msg = formatMessage(format, param1, param2, param3);
            logDebug(tag, msg);
        }
    }

    public static final void logDebugThrowable(String tag, String message, Throwable t) {
        if (level.isEnabled(3)) {
            getLogger().debug("com.galletix", message, t);
        }
    }

    public static final void logInfo(String tag, String message) {
        if (level.isEnabled(4)) {
            getLogger().info("com.galletix", message);
        }
    }

    public static final void logInfoThrowable(String tag, String message, Throwable t) {
        if (level.isEnabled(4)) {
            getLogger().info("com.galletix", message, t);
        }
    }

    public static final void logWarning(String tag, String message) {
        if (level.isEnabled(5)) {
            getLogger().warn("com.galletix", message);
        }
    }

    public static final void logWarningThrowable(String tag, Throwable t) {
        if (level.isEnabled(5)) {
            getLogger().warn("com.galletix", t);
        }
    }

    public static final void logWarningThrowable(String tag, String message, Throwable t) {
        if (level.isEnabled(5)) {
            getLogger().warn("com.galletix", message, t);
        }
    }

    public static final void logError(String tag, String message) {
        if (level.isEnabled(6)) {
            getLogger().error("com.galletix", message);
        }
    }

    public static final void logErrorThrowable(String tag, String message, Throwable t) {
        if (level.isEnabled(6)) {
            getLogger().error("com.galletix", message, t);
        }
    }

    /**
     * When debug is on and in is non-null, reads the whole stream into memory, closes the
     * original, logs it as text in the given charset, and returns a new stream over the same bytes
     * so the caller still reads everything. Otherwise in is returned untouched and nothing is
     * read. In the logging case the caller must read only the returned stream, as the original is
     * closed.
     */
    public static final InputStream logAndWrapStream(String tag, InputStream in, String charset) throws IOException {
        if (in != null && level.isEnabled(3)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
            DataStreams.copyStream(in, bos, 1024);
            DataStreams.closeQuietly((Closeable) in);
            byte[] buffer = bos.toByteArray();
            DataStreams.flushAndClose(bos);
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            StringBuilder sb = DataStreams.readText(bis, charset);
            DataStreams.closeQuietly((Closeable) bis);

            // logChunked empties sb as it goes, which is harmless because the bytes are kept in
            // buffer.
            logChunked(tag, sb, getLogger());

            in = new ByteArrayInputStream(buffer);
        }
        return in;
    }

    /**
     * Values below 2 or above 7 are clamped by LogLevel.
     */
    public static final void setLevel(int level) {
        DebugLog.level.setLevel(level);
    }

    /**
     * Replaces Date and Calendar arguments in the caller's own array with DateUtils2 timestamps
     * before String.format. With null or no arguments the format is returned as is, so a lone '%'
     * is not parsed and cannot throw.
     */
    public static final String formatMessage(String format, Object... args) {
        if (args != null && args.length != 0) {
            for (int i = 0; i < args.length; ++i) {
                Object arg = args[i];
                if (arg instanceof Date) {
                    args[i] = DateUtils2.formatTimestamp((Date) arg);
                } else if (arg instanceof Calendar) {
                    args[i] = DateUtils2.formatTimestamp(((Calendar) arg).getTime());
                }
            }
            format = String.format(format, args);
        }
        return format;
    }

    /**
     * Splits long text into 3080-character debug lines. Example: 7000 characters log "[LF 00] "
     * and "[LF 01] " with 3080 each, then "[LF 02 - END] " with the last 840. The prefix pads the
     * index to two digits below 10. Text of 3080 characters or fewer goes out in one line with no
     * prefix.
     */
    private static void logChunked(String tag, StringBuilder sb, Logger logger) {
        final int maxChars = 3080;
        // may log in chunks
        if (sb.length() > maxChars) {
            int i = 0;
            while (sb.length() > maxChars) {
                logger.debug("com.galletix", (i >= 10 ? "[LF " : "[LF 0") + i + "] " + sb.substring(0, maxChars));
                sb.delete(0, maxChars);
                ++i;
            }
            logger.debug("com.galletix", (i >= 10 ? "[LF " : "[LF 0") + i + " - END] " + sb.toString());
        } else {
            logger.debug("com.galletix", sb.toString());
        }
    }

    static void sendCrashReport(Context context) {
        GZIPOutputStream zOs = null;
        FileOutputStream fOs = null;
        try {
            // Requires the current logger to be a LogDatabase; otherwise the cast throws, the
            // outer catch prints the trace and no mail is started.
            StringBuilder text = ((LogDatabase) getLogger()).exportLogAsCsv();

            int _4Kb = 4096;

            File logFile;
            try {
                // Writes the gzipped CSV to crash.gz in the app's private files folder, replacing
                // any earlier report.
                String filename = context.getFilesDir() + "/crash.gz";
                logFile = new File(filename);
                fOs = new FileOutputStream(logFile);
                zOs = new GZIPOutputStream(fOs);
                DataStreams.writeText(zOs, text);
            } catch (Exception e) {
                // fall back to sending the log inline
                logFile = null;
            } finally {
                // The streams go to closeBoth here and the fields are nulled so the outer finally
                // does not handle them again.
                DataStreams.closeBoth(zOs, fOs);
                zOs = null;
                fOs = null;
            }

            String archived;
            if (null != logFile) {
                archived = null;
            } else {
                // Gzips the UTF-8 text through StreamWrapper into bOs, then reads those bytes back
                // as US-ASCII text for the mail body. An exception here reaches the outer catch
                // and no mail is sent.
                ByteArrayOutputStream bOs = new ByteArrayOutputStream(_4Kb);
                StreamWrapper encodedWrapper = new StreamWrapper(bOs);
                try {
                    zOs = new GZIPOutputStream(encodedWrapper);
                    zOs.write(text.toString().getBytes("UTF8"));
                } finally {
                    DataStreams.closeBoth(zOs, encodedWrapper);
                    zOs = null;
                }
                archived = new String(bOs.toByteArray(), "US-ASCII");
            }

            Intent emailIntent;
            emailIntent = new Intent(Intent.ACTION_SEND);

            ApplicationInfo ai = (ApplicationInfo) (context.getApplicationInfo());
            CharSequence labelSeq = ai.nonLocalizedLabel;
            String label;
            // Prefers the non-localized label, then the label resource; if both are missing,
            // String.valueOf gives the text "null".
            if (null == labelSeq && ai.labelRes != 0) {
                label = context.getString(ai.labelRes);
            } else {
                label = String.valueOf(labelSeq);
            }

            SettingsManager sm = SettingsManager.getInstance(context);
            String version = sm.getVersionName();

            String email = "debug-logs@mail.example";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, label + " (" + ai.packageName + ") for Android Debug Logs, ver" + version);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
            emailIntent.setType("application/x-gzip");

            if (null != logFile) {
                // attach a file
                emailIntent.putExtra(Intent.EXTRA_TEXT, "(Sent by BugReportSender)");
                // The log sits in the private files folder, so the mail app reads it through the
                // app's FileProvider with a read grant.
                emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", logFile));
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // inline the file content
                if (null != archived) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, archived);
                } else {
                    // last case is to indicate that we couldn't attach the logs
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "(Sent by BugReportSender) - could not attach logs");
                }
            }

            // The debug menu passes the application context, which starts an activity only in a new
            // task.
            emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws if no activity handles ACTION_SEND; the outer catch then prints the trace.
            context.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DataStreams.closeBoth(zOs, fOs);
        }
    }

    /**
     * Starts the report on a background thread and waits at most 500 ms for it; on timeout the
     * exception is printed and the task keeps running. On the main thread this blocks for up to
     * that time.
     */
    public static void sendCrashReportAsync(Context context) {
        AsyncTask<Void, Void, Void> task = new CrashReportTask(context);
        try {
            task.execute((Void) null);
            task.get(500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
