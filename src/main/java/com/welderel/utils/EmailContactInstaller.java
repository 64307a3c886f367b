/*
 * Creates and detects one address-book contact through the deprecated Contacts.People provider.
 * isInstalled looks for a person whose name equals the email_title string resource. install
 * inserts such a person, unstarred, then adds a home email row whose address comes from another
 * string resource.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.welderel.R;

public class EmailContactInstaller implements ContactInstaller {

	@Override
	@SuppressWarnings("deprecation")
	public boolean isInstalled(Context context) {
		Resources res = context.getResources();
		String emailTitle = res.getString(R.string.email_title);

		Cursor cursor = null;
		try {
			// The exact name is bound as a selection argument. Sort order has no effect, because
			// only whether a first row exists is read.
			cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI, null, Contacts.People.NAME + " =?", new String[] {emailTitle}, Contacts.People.NAME + " ASC");

			boolean hasAcount = cursor != null && cursor.moveToFirst();
			return hasAcount;
		} finally {
			// Runs after the return value is computed, so the cursor is closed after both a
			// successful and a failed query.
			DataStreams.closeCursor(cursor);			
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void install(Context context) throws Exception {
		ContentValues values = new ContentValues();

		values.put(Contacts.PeopleColumns.NAME, context.getResources().getString(R.string.email_title)); 
		values.put(Contacts.People.STARRED, 0); 

		// A null Uri means the person insert failed; the method then returns without throwing and
		// without adding the email row.
		Uri contactUri = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);                 

		if (contactUri != null) {
			ContentValues contentValues = new ContentValues();                      
			Uri contactMethodsUri = Uri.withAppendedPath(contactUri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
			contentValues.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL); 
			contentValues.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME); 
			contentValues.put(Contacts.ContactMethods.DATA, context.getResources().getString(R.string.morning_assistant_upcoming_trips_none_address)); 
			// Only this second insert turns failure into an exception, and the person row created
			// above is left in place.
			if(context.getContentResolver().insert(contactMethodsUri, contentValues) == null) {
				throw new Exception("Failed to insert email");
			}
		}
	}

}
