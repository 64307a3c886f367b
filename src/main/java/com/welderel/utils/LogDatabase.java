/*
 * SQLite-backed Logger: each log call writes a row to the log table and also forwards the message
 * to android.util.Log. insertLogEntry stores type, time, tag, message and an optional stack trace,
 * and periodically trims old rows. exportLogAsCsv reads every row back as quoted CSV text.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class LogDatabase extends PrefixedSQLiteOpenHelper implements BaseColumns, Logger {
	/**
	 * Counts inserts since the last trim; it is kept only in memory, so it restarts at zero with
	 * each instance.
	 */
	private AtomicInteger insertCount = new AtomicInteger();

	/**
	 * Deletes rows whose _id is below the given id, then runs VACUUM so the file actually shrinks;
	 * returns the deleted count.
	 */
	private int purgeOldEntries(SQLiteDatabase db, long id) {
		int count = db.delete("log", "_id < ? ", new String[] { Long.toString(id) });
		db.execSQL("VACUUM");
		return count;
	}
	
	private static String csvEscape(String value) {
		// Doubles embedded quotes as CSV requires, so a"b becomes a""b; null stays null and is
		// later appended as the text null.
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	public StringBuilder exportLogAsCsv() {
		StringBuilder result = new StringBuilder();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			// Selection 1=1 matches every row; with no ORDER BY, rows come back in whatever order
			// SQLite returns.
			cursor = db.query("log", new String[] {"type", "time", "tag", "message", "exception"}, " 1=1 ", null, null, null, null);
			Date date = new Date();
			if (cursor.moveToFirst()) {
				do {
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					date.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					String tag = cursor.getString(cursor.getColumnIndex("tag"));
					String message = cursor.getString(cursor.getColumnIndex("message"));
					String exception = cursor.getString(cursor.getColumnIndex("exception"));
					result.append("\"").append(date.toLocaleString()).append("\",");
					// The level becomes a one-letter column; a type outside these five adds no
					// column for that row.
					switch (type) {
					case Log.DEBUG:
						result.append("\"D\",");
						break;
					case Log.ERROR:
						result.append("\"E\",");
						break;
					case Log.INFO:
						result.append("\"I\",");
						break;
					case Log.VERBOSE:
						result.append("\"V\",");
						break;
					case Log.WARN:
						result.append("\"W\",");
						break;
					}
					result.append("\"").append(csvEscape(tag)).append("\",");
					result.append("\"").append(csvEscape(message)).append("\",");
					result.append("\"").append(csvEscape(exception)).append("\"");
					result.append("\r\n");
				} while (cursor.moveToNext());
			}
		} finally {
			DataStreams.closeCursor(cursor);
		}
		return result;
	}
	
	public void insertLog(int type, String tag, String message) {
		insertLogEntry(type, tag, message, null);
	}
	
	public void insertLogEntry(int type, String tag, String message, Throwable ex) {
		
		// Opens the database, creating it if needed, on the calling thread.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("type", type);
		long time = System.currentTimeMillis();
		values.put("time", time);
		values.put("tag", tag);
		values.put("message", message);
		// Stack trace text is stored only when a throwable is given; otherwise the exception
		// column stays NULL.
		if( ex != null ) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			ex.printStackTrace(printWriter);
			values.put("exception", stringWriter.toString());
		}
		long lastId = db.insert("log", null, values);
		// Every 1250 inserts, rows older than roughly the last 5000 are removed: with lastId 10000
		// the cutoff is 4999, keeping ids 4999 to 10000.
		if (insertCount.incrementAndGet() > 1250) {
			purgeOldEntries(db, lastId - 5000 - 1);
			insertCount.set(0);
		}
	}
	
	protected LogDatabase() {
		super(null, 0, null, null);
	}
	
	@Override
	public void verbose(String tag, String msg) {
		insertLog(Log.VERBOSE, tag, msg);
		// Every Logger method follows this pattern: persist first, then write to logcat.
		Log.v(tag, msg);
	}
	
	@Override
	public void warn(String tag, String msg, Throwable tr) {
		insertLogEntry(Log.WARN, tag, msg, tr);
		Log.w(tag, msg, tr);
	}
	
	@Override
	public void warn(String tag, String msg) {
		insertLog(Log.WARN, tag, msg);
		Log.w(tag, msg);
	}
	
	@Override
	public void debug(String tag, String msg) {
		insertLog(Log.DEBUG, tag, msg);
		Log.d(tag, msg);
	}
	
	@Override
	public void debug(String tag, String msg, Throwable tr) {
		insertLogEntry(Log.DEBUG, tag, msg, tr);
		Log.d(tag, msg, tr);
	}
	
	@Override
	public void warn(String tag, Throwable tr) {
		insertLogEntry(Log.WARN, tag, null, tr);
		Log.w(tag, null, tr);
	}
	
	
	@Override
	public void error(String tag, String msg) {
		insertLog(Log.ERROR, tag, msg);
		Log.e(tag, msg);
	}

	@Override
	public void error(String tag, String msg, Throwable tr) {
		insertLogEntry(Log.ERROR, tag, msg, tr);
		Log.e(tag, msg, tr);
	}

	@Override
	public void info(String tag, String msg) {
		insertLog(Log.INFO, tag, msg);
		Log.i(tag, msg);
	}
	
	@Override
	public void info(String tag, String msg, Throwable tr) {
		insertLogEntry(Log.INFO, tag, msg, tr);
		Log.i(tag, msg, tr);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("CREATE TABLE ").append("log").append(" (");
		
		// The _ID column from BaseColumns is the _id that purgeOldEntries filters on.
		sqlBuffer.append(_ID).append(" INTEGER PRIMARY KEY, ");
		sqlBuffer.append("type").append(" INTEGER, ");
		sqlBuffer.append("time").append(" INTEGER, ");
		sqlBuffer.append("tag").append(" VARCHAR(255), ");
		sqlBuffer.append("message").append(" TEXT, ");
		sqlBuffer.append("exception").append(" TEXT ");
		
		sqlBuffer.append(" ); ");
		
		db.execSQL(sqlBuffer.toString());
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all stored log rows and recreates an empty table.
		String sql = "DROP TABLE IF EXISTS log";
		db.execSQL(sql);
		onCreate(db);
	}
}
