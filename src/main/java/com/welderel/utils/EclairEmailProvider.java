/*
 * Resolves a picked contact URI to its display name and first email address through
 * ContactsContract. The first row of the contact query supplies the contact id and name. A second
 * query on the Email data table, filtered by that id, supplies the email. A pair is returned only
 * when both queries yield a row; otherwise the result is null.
 */
package com.welderel.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Handling for the ContactsContract based Contacts Provider
 */
public class EclairEmailProvider implements EmailProvider {

    @Override
    @SuppressWarnings("deprecation")
    public Pair<String, String> getNameAndEmail(Context context, Uri contact) {
        Pair<String, String> contactInfo = null;

        Cursor cur = context.getContentResolver().query(contact, null, null, null, null);
        if (cur == null) {
            return contactInfo;
        }
        if (cur.moveToFirst()) {
            String id = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            String name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

            Cursor emailCur = context
                    .getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            new String[] { ContactsContract.CommonDataKinds.Email.DATA },
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { id }, null);

            // Only the first email row is used when the contact has several.
            if (emailCur.moveToFirst()) {
                String email = emailCur.getString(emailCur
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA));
                contactInfo = new Pair<String, String>(name, email);
            }
            emailCur.close();

        }
        cur.close();
        return contactInfo;
    }
}
