/*
 * Supplies the email-recipient drop-down from the older contacts provider, matching typed text
 * against contact names and email data. The constructor starts with no cursor, and each filter
 * pass runs runQueryOnBackgroundThread, whose cursor rows bindView shows as two text lines and
 * convertToString turns into the text that is put in the field.
 */
package com.welderel.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.Contacts;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.utils.StringUtils;

public class CupcakeEmailAddressAdapter extends ResourceCursorAdapter {
	
	/**
	 * Column positions within PROJECTION, where position 0 holds the row id.
	 */
	public static final int NAME_INDEX = 1;
	public static final int DATA_INDEX = 2;
	
	/**
	 * Most-contacted people come first, and ties are ordered by name.
	 */
	private static final String SORT_ORDER = Contacts.People.TIMES_CONTACTED + " DESC, " + Contacts.PeopleColumns.NAME;
	
    private static final String[] PROJECTION = new String[] {
        Contacts.ContactMethods._ID,
        Contacts.People.NAME,
        Contacts.ContactMethodsColumns.DATA
    };
    
    private ContentResolver mContentResolver;
    
	public CupcakeEmailAddressAdapter(Context context) {
		super(context, R.layout.recipient_dropdown_item, null);
		mContentResolver = context.getContentResolver();		
	}
	
	public final String convertToString(Cursor cursor) {
		// A null column becomes empty, so a row with no name and data X yields "<X>".
		String name = StringUtils.nullToEmpty(cursor.getString(NAME_INDEX));
		String email = StringUtils.nullToEmpty(cursor.getString(DATA_INDEX));
		return name + '<' + email + '>';
	}

	public final void bindView(View view, Context context, Cursor cursor) {
		TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        text1.setText(StringUtils.nullToEmpty(cursor.getString(NAME_INDEX)));
        text2.setText(StringUtils.nullToEmpty(cursor.getString(DATA_INDEX)));		
	}
    
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String where = null;
        
        if (constraint != null) {
            String name = constraint == null ? "" : constraint.toString();
            // The escape quotes the text, and the appended '%' makes both LIKE tests prefix
            // matches: "jo" becomes 'jo%', which matches names or addresses that start with "jo".
            name = DatabaseUtils.sqlEscapeString(name + '%');
                
            where = "(people.name LIKE " + name + ") OR ("
                    + "contact_methods.data LIKE " + name + ")";
        }
        
        // With a null constraint the where clause stays null, so every email contact method is
        // returned.
        Cursor cursor = mContentResolver.query(
        		Contacts.ContactMethods.CONTENT_EMAIL_URI, PROJECTION,
                where, null, SORT_ORDER);
        // Counting forces the query to run here on the background thread rather than later on the
        // UI thread.
        if (cursor != null) cursor.getCount();// prefetch cursor results. 
        return cursor;
    }
	
}
