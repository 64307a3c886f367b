/*
 * A second ContactInstaller over the deprecated Contacts API. isInstalled looks for a person named
 * by the email_title resource. install creates a person with a fixed name in the My Contacts
 * group, then adds an organization row and a home email row under that person. Insert failures are
 * only logged, never thrown.
 */
package com.welderel.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

import com.welderel.R;

public class LegacyContactInstaller implements ContactInstaller {

	private static final String TAG = EmailContactInstaller.class.getSimpleName();

	@Override
	@SuppressWarnings("deprecation")
	public boolean isInstalled(Context context) {
		Resources res = context.getResources();
		String emailTitle = res.getString(R.string.email_title);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Contacts.People.CONTENT_URI, null, Contacts.People.NAME + " =?", new String[] {emailTitle}, Contacts.People.NAME + " ASC");

			boolean hasAcount = cursor != null && cursor.moveToFirst();
			return hasAcount;
		} finally {
			DataStreams.closeCursor(cursor);            
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void install(Context context) {
		ContentValues values = new ContentValues();

		values.put(Contacts.PeopleColumns.NAME, "Acme Trips"); 
		values.put(Contacts.People.STARRED, 0); 

		// Adds the person to the My Contacts group as well. A null result skips both child rows
		// without any log.
		Uri uri = Contacts.People.createPersonInMyContactsGroup(context.getContentResolver(), values);                 

		if (uri != null) {
			ContentValues contentValues = new ContentValues();                    
			Uri personUri = Uri.withAppendedPath(uri, Contacts.Organizations.CONTENT_DIRECTORY);                            
			contentValues.put(Contacts.Organizations.COMPANY, "Acme."); 
			contentValues.put(Contacts.Organizations.TYPE, Contacts.Organizations.TYPE_WORK); 
			// A failure here is only logged, and the email row below is still attempted.
			if(context.getContentResolver().insert(personUri, contentValues) == null) {
				DebugLog.logDebug(TAG, "Failed to add contact: ");
			}

			contentValues = new ContentValues();                      
			// personUri is reused for the contact-methods directory of the same person; the email
			// address comes from a string resource.
			personUri = Uri.withAppendedPath(uri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
			contentValues.put(Contacts.ContactMethods.KIND, Contacts.KIND_EMAIL); 
			contentValues.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME); 
			contentValues.put(Contacts.ContactMethods.DATA, context.getString(R.string.general_footer_text_email_link)); 
			if(context.getContentResolver().insert(personUri, contentValues) == null) {
				DebugLog.logDebug(TAG, "Failed to add email to contact");
			}

		}               
	}
}
