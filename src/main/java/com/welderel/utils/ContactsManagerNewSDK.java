/*
 * Checks for and creates the app's contact by inserting straight into the legacy People content
 * URI. The lookup and the new row both use the same name string resource, so once addTripsContact
 * succeeds, isAlreadyAdded finds the row. The email is added as a contact method under the new
 * person's URI, and a failed email insert throws.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.welderel.R;

/**
 * Handling for Contacts Provider by direct insert into the People content URI
 */
public class ContactsManagerNewSDK implements ContactManager {
	private static final String TAG = ContactsManagerNewSDK.class.getSimpleName();

	public boolean isAlreadyAdded(Context context) {
		final String name = context.getResources().getString(R.string.email_title);
		Uri uri = Contacts.People.CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, null, "name =?", new String[] { name }, "name ASC");
		if (cursor == null) {
			return false;
		}
		// try/finally closes the cursor even if moveToFirst throws; any matching row means the
		// contact is already added.
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	public void addTripsContact(Context context) throws Exception {
        ContentValues values = new ContentValues();
        Uri result;
        values.put("name", context.getResources().getString(R.string.email_title));
        values.put("starred", 0);
        Uri newPerson = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);
        // A null person URI ends the method with no email insert and no error.
        if (newPerson != null) {
            values.clear();
            Uri emailUri = Uri.withAppendedPath(newPerson, "contact_methods");
            values.put("kind", 1);
            values.put("type", 1);
            values.put("data", context.getResources()
                    .getString(R.string.morning_assistant_upcoming_trips_none_address));
            result = context.getContentResolver().insert(emailUri, values);
            if (result == null) {
                throw new Exception("Failed to insert email");
            }
        }
	}

}
