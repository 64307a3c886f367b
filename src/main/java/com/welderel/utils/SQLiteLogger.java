/*
 * Stores log entries as rows in a SQLite table and exports them as CSV text. Each log call opens
 * the writable database, inserts one row with level, timestamp, tag, message and optional stack
 * trace, and counts the insert. After more than 200 inserts it deletes the oldest rows and resets
 * the count. The level helpers d, e, i, v, w and println all route into log, while collect reads
 * every row back through a readable database.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides SQLite powered logging feature. Logged messages can be retrieved
 * later by calling collect.
 *
 */
public class SQLiteLogger extends SQLiteOpenHelper implements Logger, BaseColumns {

    /**
     * Level codes stored in the type column. collect maps each one back to a one-letter CSV field,
     * and println passes its priority straight through, so these follow the android.util.Log
     * numbering.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Raising this makes onUpgrade drop and recreate the table, which discards all stored entries.
     */
    private static final int DB_VERSION = 5;
    private static final String DB_NAME = "com.welderel.logs";
    private static final String TABLE_LOG = "log";

    private static final String COLUMN_TAG = "tag";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_EXCEPTION = "exception";

    /**
     * Rotate the db every 200 calls, make sure to leave 800 log entries
     */
    private static final int LOG_ROTATE_CHECK = 200;
    /**
     * Number of ids kept below the newest id when a purge runs; log shows how this and the check
     * interval combine.
     */
    private static final int LOG_ROTATE_SIZE = 800;

    /**
     * Inserts since the last purge. It is per instance, starts at zero for every new logger and is
     * reset to zero after each purge.
     */
    private AtomicInteger mInsertCounter = new AtomicInteger();

    public SQLiteLogger(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(TABLE_LOG).append(" (");
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, which is the value db.insert returns and
        // the value purge compares against.
        sb.append(_ID).append(" INTEGER PRIMARY KEY, ");
        sb.append(COLUMN_TYPE).append(" INTEGER, ");
        sb.append(COLUMN_TIME).append(" INTEGER, ");
        sb.append(COLUMN_TAG).append(" VARCHAR(255), ");
        sb.append(COLUMN_MESSAGE).append(" TEXT, ");
        sb.append(COLUMN_EXCEPTION).append(" TEXT ");
        sb.append(" ); ");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
        onCreate(db);
    }

    /**
     * Collects the log records and return them as CSV
     */
    public StringBuilder collect() {
        StringBuilder sb = new StringBuilder();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // The 1=1 selection matches every row, and no ordering is requested.
            cursor = db.query(TABLE_LOG, new String[]{COLUMN_TYPE,
                            COLUMN_TIME,
                            COLUMN_TAG,
                            COLUMN_MESSAGE,
                            COLUMN_EXCEPTION}, " 1=1 ", null,
                    null, null, null);

            // One Date is reused for every row; setTime resets it to the stored epoch milliseconds
            // before it is formatted.
            Date d = new Date();
            if (cursor.moveToFirst()) {
                do {
                    int type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
                    long date = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
                    d.setTime(date);
                    String tag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));
                    String message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
                    String exception = cursor.getString(cursor.getColumnIndex(COLUMN_EXCEPTION));

                    sb.append("\"").append(d.toLocaleString()).append("\",");
                    // Only types 2 through 6 produce a level field. Any other value, such as a
                    // priority passed through println, appends nothing, so that CSV line has four
                    // fields instead of five.
                    switch (type) {
                        case VERBOSE:
                            sb.append("\"V\",");
                            break;
                        case DEBUG:
                            sb.append("\"D\",");
                            break;
                        case INFO:
                            sb.append("\"I\",");
                            break;
                        case WARN:
                            sb.append("\"W\",");
                            break;
                        case ERROR:
                            sb.append("\"E\",");
                            break;
                    }

                    // String.valueOf turns a null column into the text null. Inner quotes are
                    // doubled so each value stays one quoted CSV field; for example, say "hi"
                    // becomes "say ""hi""".
                    sb.append("\"").append(String.valueOf(tag).replace("\"", "\"\"")).append("\",");
                    sb.append("\"").append(String.valueOf(message).replace("\"", "\"\"")).append("\",");
                    sb.append("\"").append(String.valueOf(exception).replace("\"", "\"\"")).append("\"");
                    sb.append("\r\n");

                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sb;
    }

    public void log(int type, String tag, String message) {
        log(type, tag, message, null);
    }

    public void log(int type, String tag, String message, Throwable t) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, type);
        cv.put(COLUMN_TIME, System.currentTimeMillis());
        cv.put(COLUMN_TAG, tag);
        cv.put(COLUMN_MESSAGE, message);
        // With no Throwable the exception column is left unset and stays NULL. Otherwise the full
        // stack trace is captured as text.
        if (t != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            cv.put(COLUMN_EXCEPTION, sw.toString());
        }

        long insertId = db.insert(TABLE_LOG, null, cv);
        // The 201st insert after a reset triggers a purge. For example, if that insert got id
        // 1000, rows with _id below 200 are deleted, leaving ids 200 to 1000, at most 801 rows.
        if (mInsertCounter.incrementAndGet() > LOG_ROTATE_CHECK) {
            purge(db, insertId - LOG_ROTATE_SIZE);
            mInsertCounter.set(0);
        }
    }

    @Override
    public void d(String tag, String msg) {
        log(DEBUG, tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        log(DEBUG, tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg) {
        log(ERROR, tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        log(ERROR, tag, msg, tr);
    }

    @Override
    public void i(String tag, String msg) {
        log(INFO, tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        log(INFO, tag, msg, tr);
    }

    @Override
    public void v(String tag, String msg) {
        log(VERBOSE, tag, msg);
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
        log(VERBOSE, tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg) {
        log(WARN, tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        log(WARN, tag, msg, tr);
    }

    @Override
    public void w(String tag, Throwable tr) {
        // No message is given, so the row stores a NULL message and collect prints it as null.
        log(WARN, tag, null, tr);
    }

    @Override
    public void println(int priority, String tag, String msg) {
        log(priority, tag, msg);
    }

    private int purge(SQLiteDatabase db, long id) {
        // Deletes every row whose _id is strictly below the bound. VACUUM then rebuilds the
        // database file so the freed pages are returned to the filesystem. The deleted row count
        // is returned.
        int count = db.delete(TABLE_LOG, "_id < ? ", new String[]{Long.toString(id)});
        db.execSQL("VACUUM");

        return count;
    }

    public static class Log {
        public static void w() {}
    }
}
