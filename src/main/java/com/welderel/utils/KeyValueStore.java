/*
 * Keeps byte-array values in a single SQLite table keyed by string, and stamps each row with an
 * update time and an expiry time from the settings' sync clock. One process-wide instance is
 * created lazily on the application context. put updates or inserts a row, while get and getKeys
 * hide rows whose expiry has passed. A schema version change in either direction drops the table
 * and starts empty.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welderel.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Presistent key-value storage
 *
 */
public class KeyValueStore extends PrefixedSQLiteOpenHelper implements BaseColumns {

	private final static String TABLE = "keyValue";
	/**
	 * Volatile so the unsynchronised first check in getInstance sees a fully built store.
	 */
	private static volatile KeyValueStore instance;

	private Context context;
	private SettingsManager settings;

	public static KeyValueStore getInstance(final Context context) {
		KeyValueStore inst = instance;
		if (inst != null) {
			return inst;
		}
		// The singleton holds the application context rather than the caller's context, so it does
		// not keep a shorter-lived context alive.
		final Context cxt = context.getApplicationContext();
		if (cxt == null) {
			throw new IllegalStateException("Application context is null");
		}
		// The second check inside the lock stops two threads that both saw null from each building
		// a store.
		synchronized (KeyValueStore.class) {
			inst = instance;
			if (inst != null) {
				return inst;
			}
			instance = inst = new KeyValueStore(cxt);
		}
		return inst;
	}

	private KeyValueStore(Context context) {
		super(context, 1, "keyvalue", null);
		this.context = context;
		this.settings = SettingsManager.getInstance(this.context);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		try {
			// Table creation runs inside a transaction, so a failure leaves no half-made schema.
			db.beginTransaction();
			this.createTable(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Any version change discards all stored values; nothing is migrated.
		this.dropAndRecreate(db, oldVersion, newVersion);
	}

	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		this.dropAndRecreate(db, oldVersion, newVersion);
	}

	private void createTable(final SQLiteDatabase db) {
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ").append(TABLE).append(" (");
		builder.append(_ID).append(" INTEGER PRIMAERY KEY, ");
		builder.append(DbColumns.KEY).append(" VARCHAR(255), ");
		builder.append(DbColumns.VALUE).append(" BLOB, ");
		builder.append(DbColumns.UPDATE_TIME).append(" INTEGER, ");
		builder.append(DbColumns.VALID_UNTIL).append(" INTEGER ");
		builder.append(" ); ");

		final String sql = builder.toString();
		db.execSQL(sql);
	}

	private void dropAndRecreate(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		this.onCreate(db);
	}

	/**
	 * With returnExpired false, only keys whose valid_until is later than the current settings
	 * clock are listed.
	 */
	public List<String> getKeys(boolean returnExpired) {
		List<String> result = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		final String now = String.valueOf(this.settings.getSyncStatus().currentMillis());
		final String where = returnExpired ? "" : DbColumns.VALID_UNTIL + " > ?";
		final String[] whereArgs = returnExpired ? null : new String[] { now };
		final String[] columns = new String[] { DbColumns.KEY };
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE, columns, where, whereArgs, null, null, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					result.add(cursor.getString(cursor.getColumnIndex(DbColumns.KEY)));
				} while (cursor.moveToNext());
			}
		} finally {
			DataStreams.closeCursor(cursor);
		}
		return result;
	}

	public void clear() {
		final SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE, null, null);
		// VACUUM rebuilds the database file so the space of deleted blobs is given back.
		db.execSQL("VACUUM");
	}

	public void put(final String key, final byte[] value, final long ccachedPeriod) {
		final SQLiteDatabase db = this.getWritableDatabase();
		// Example: with now at 1000 and ccachedPeriod at 500, valid_until is 1500. get at 1500 or
		// later returns null, because it requires valid_until to be strictly greater than now.
		final long now = this.settings.getSyncStatus().currentMillis();
		ContentValues values = new ContentValues();
		values.put(DbColumns.KEY, key);
		values.put(DbColumns.VALUE, value);
		values.put(DbColumns.UPDATE_TIME, now);
		values.put(DbColumns.VALID_UNTIL, now + ccachedPeriod);

		// The row is updated first and inserted only if no row matched, so repeated puts for a key
		// refresh its times instead of adding rows.
		int rowsUpdated = db.update(TABLE, values, DbColumns.KEY + " = ?", new String[] { key });
		if (rowsUpdated == 0) {
			db.insert(TABLE, DbColumns.KEY, values);
		}
	}

	public byte[] get(final String key) {
		byte[] result = null;
		SQLiteDatabase db = this.getReadableDatabase();
		final String now = String.valueOf(this.settings.getSyncStatus().currentMillis());

		final String where = DbColumns.KEY + " = ? AND " + DbColumns.VALID_UNTIL + " > ?";
		final String[] selectionArgs = new String[] { key, now };
		final String[] columns = new String[] { DbColumns.VALUE };
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE, columns, where, selectionArgs, null, null, null);
			// An expired key and a missing key both give null.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getBlob(cursor.getColumnIndexOrThrow(DbColumns.VALUE));
			}
		} finally {
			DataStreams.closeCursor(cursor);
		}
		return result;
	}

	public int remove(final String key) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows deleted, which is 0 when the key was absent.
		return db.delete(TABLE, DbColumns.KEY + " = ?", new String[] { key });
	}

	/**
	 * Column names shared by the schema, the queries and the ContentValues.
	 */
	private interface DbColumns {
		public static final String KEY = "key";
		public static final String VALUE = "value";
		public static final String UPDATE_TIME = "update_time";
		public static final String VALID_UNTIL = "valid_until";
	}

}
