/*
 * Stores byte arrays under string keys in one SQLite table, each with an expiry time, behind a
 * lazily created process-wide instance. put updates the key's row, or inserts one if no row was
 * updated. get returns a value only while its valid_until is still in the future, and every 200th
 * get also deletes expired rows and vacuums the database. getObject and putObject add Java
 * serialization on top of get and put.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.welderel.ApplicationContextHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public class Cache extends SQLiteOpenHelper implements BaseColumns, StringKeyedStore<byte[]> {
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "com.welderel";

	private static final String TABLE_CACHE = "cache";
	private static final String COLUMN_KEY = "key";
	private static final String COLUMN_VALUE = "value";
	private static final String COLUMN_VALID_UNTIL = "valid_until";
	
	// the larger this number the rarer the purge calls are:
	private static final int PURGE_INTERVAL = 200; 
	
	/*** Singleton Support ***/
	
	private static volatile Cache INSTANCE;
	/**
	 * Counts get calls to schedule purges. After Integer.MAX_VALUE it wraps to negative values,
	 * and a negative multiple of 200 still leaves remainder 0.
	 */
	private AtomicInteger mAccessCounter;
	
	
	public static Cache getInstance() {
		Cache instance = INSTANCE;
		if (instance == null) {
			Context context = ApplicationContextHolder.get();
			if (context == null) {
				throw new IllegalStateException("Application context has not been initalized yet.");
			}
			// Double-checked locking: the volatile INSTANCE is read again under the lock, so two
			// racing threads create only one Cache.
			synchronized (Cache.class) {
				instance = INSTANCE;
				if (instance == null) {
					instance = new Cache(context);
					INSTANCE = instance;
				}
			}
		}

		return instance;
	}

	public static Cache getInstance(Context context) {
		Cache instance = INSTANCE;
		if (instance == null) {
			// Only the application context is kept, and only when no instance exists yet; later
			// calls ignore the argument.
			Context appCtx = context.getApplicationContext();
			if (appCtx == null) {
				throw new IllegalStateException("Application context is null");
			}
			synchronized (Cache.class) {
				instance = INSTANCE;
				if (instance == null) {
					instance = new Cache(appCtx);
					INSTANCE = instance;
				}
			}
		}

		return instance;
	}

	private Cache(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mAccessCounter = new AtomicInteger();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE ").append(TABLE_CACHE).append(" (");
		sb.append(_ID).append(" INTEGER PRIMAERY KEY, ");
		sb.append(COLUMN_KEY).append(" VARCHAR(255), ");
		sb.append(COLUMN_VALUE).append(" BLOB, ");
		sb.append(COLUMN_VALID_UNTIL).append(" INTEGER ");
		sb.append(" ); ");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and discards every cached entry.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
		onCreate(db);
	}

	public byte[] get(String key) {
		byte[] res = null;
		int ai = mAccessCounter.incrementAndGet();

		SQLiteDatabase db = getReadableDatabase();
		// Expired rows stay hidden even before a purge deletes them. For example, a put at time t
		// with msTimeout 60000 is visible up to t+59999 ms and hidden from t+60000 on.
		String selection = COLUMN_KEY + " = ? AND " + COLUMN_VALID_UNTIL + " > ?";
		String[] selectionArgs = new String[] { key,
												String.valueOf(System.currentTimeMillis()) };					
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_CACHE, new String[] { COLUMN_VALUE },
					selection, selectionArgs, null, null, null);
			// If several rows match, only the first is read.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				res = cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_VALUE));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The 200th, 400th and later multiples purge only after the value has been read, so the
		// purge does not affect this call's result.
		if (ai % PURGE_INTERVAL == 0) {
			purgeExpired();
		}
		return res;
	}

	public void put(String key, byte[] value, long msTimeout) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_KEY, key);
		cv.put(COLUMN_VALUE, value);
		cv.put(COLUMN_VALID_UNTIL, System.currentTimeMillis() + msTimeout);

		String selection = COLUMN_KEY + " = ?";
		String[] selectionArgs = new String[] { key };
		// Updating first keeps repeated puts for a key on the same row; the insert runs only when
		// no row had that key.
		int updated = db.update(TABLE_CACHE, cv, selection, selectionArgs);
		if (updated == 0) {
			db.insert(TABLE_CACHE, COLUMN_KEY, cv);
		}
	}

	public Object getObject(String key) {
		Object obj = null;
		try {
			byte[] data = get(key);
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(data));
			// Any exception while reading or deserializing is swallowed, leaving obj null.
			obj = ois.readObject();
		} catch (Exception e) {
		}
		return obj;
	}

	public void putObject(String key, Serializable object, long msTimeout) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			// A serialization failure is swallowed, so nothing is stored and the caller is not
			// told.
			put(key, baos.toByteArray(), msTimeout);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes every entry.
	 */
	public void clear() {
		getWritableDatabase().delete(TABLE_CACHE, null, null);
	}

	public int remove(String key) {
		SQLiteDatabase db = getWritableDatabase();
		String selection = COLUMN_KEY + " = ?";
		String[] selectionArgs = new String[] { key };
		return db.delete(TABLE_CACHE, selection, selectionArgs);
	}

	private int purgeExpired() {
		SQLiteDatabase db = getWritableDatabase();
		// Rows whose valid_until equals the current time are not deleted here, though get already
		// hides them.
		String selection = COLUMN_VALID_UNTIL + " < ? ";
		String[] selectionArgs = new String[] { String.valueOf(System
				.currentTimeMillis()) };
		int purged = db.delete(TABLE_CACHE, selection, selectionArgs);
		// VACUUM rebuilds the database file to reclaim the space of deleted rows, which makes each
		// purge costlier.
		db.execSQL("VACUUM");
		return purged;
	}

}
