/*
 * Checks for and creates a contact through the legacy People provider. isAlreadyAdded looks for a
 * People row whose name matches a string resource. addTripsContact creates a person in the My
 * Contacts group, then attaches an organization row and an email contact method under that
 * person's URI. Failed inserts after the person exists are only logged, so the method can return
 * normally with a partly filled contact.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.welderel.R;

/**
 * Handling for the legacy People based Contacts Provider
 */
public class ContactsManagerCupcake implements ContactManager {
	private static final String TAG = ContactsManagerNewSDK.class.getSimpleName();

	public boolean isAlreadyAdded(Context context) {
		final String name = context.getResources().getString(R.string.email_title);
		Uri uri = Contacts.People.CONTENT_URI;
		Cursor cursor = context.getContentResolver().query(uri, null, "name =?", new String[] { name }, "name ASC");
		// A null cursor counts as not added, and the cursor is closed whenever one was returned.
		boolean added = (cursor != null && cursor.moveToFirst());
		if (cursor != null) {
			cursor.close();
		}
		return added;
	}

	public void addTripsContact(Context context) throws Exception {
		ContentValues values = new ContentValues();
		Uri result;

//		insert contact info
		values.put("name", "Example Trips");
		values.put("starred", 0);

		// If this returns null, nothing more is inserted and no error is raised.
		Uri newPerson = Contacts.People.createPersonInMyContactsGroup(context.getContentResolver(), values);

	if (newPerson != null) {
//		insert company info
		values.clear();
		// values is cleared before each reuse so columns from the previous insert don't carry over
		// into this row.
		Uri orgUri = Uri.withAppendedPath(newPerson, "organizations");
		values.put("company", "Example Co.");
		values.put("type", 1);
		result = context.getContentResolver().insert(orgUri, values);
		if (result == null) {
			Wlg.d(TAG,"Failed to add contact: ");
		}

//		insert email address
		values.clear();
		Uri emailUri = Uri.withAppendedPath(newPerson, "contact_methods");
		values.put("kind", 1);
		values.put("type", 1);
		values.put("data","trips@company.example");
		result = context.getContentResolver().insert(emailUri, values);
		if (result == null) {
			Wlg.d(TAG,"Failed to add email to contact");
		}
	}
	}

}
