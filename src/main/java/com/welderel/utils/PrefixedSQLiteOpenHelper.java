/*
 * Opens SQLite databases whose file name is prefixed with the app package, so package com.example
 * and name log give com.example.log.
 */
package com.welderel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class PrefixedSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Takes version before name, unlike SQLiteOpenHelper.
	 */
	protected PrefixedSQLiteOpenHelper(Context context, int version, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, getPrefixedDatabaseName(context, name), factory, version);
	}
	
	protected static String getPrefixedDatabaseName(Context context, String dbName) {
        return context.getPackageName() + "." + dbName;
    }
}
