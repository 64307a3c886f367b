/*
 * Supplies the email-recipient drop-down from the ContactsContract provider, leaving the matching
 * of typed text to that provider's email filter URI. The constructor starts with no cursor, and
 * each filter pass runs runQueryOnBackgroundThread, whose rows bindView shows as name and address
 * lines and convertToString turns into the text that is put in the field.
 */
package com.welderel.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.utils.StringUtils;

public class EclairEmailAddressAdapter extends ResourceCursorAdapter {
	
	/**
	 * Column positions within PROJECTION, where position 0 holds the row id.
	 */
	public static final int NAME_INDEX = 1;
	public static final int DATA_INDEX = 2;
	
	/**
	 * Most-contacted addresses come first, and ties are ordered by display name.
	 */
	private static final String SORT_ORDER = ContactsContract.CommonDataKinds.Email.TIMES_CONTACTED + " DESC, " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME;
	
    private static final String[] PROJECTION = new String[] {
        ContactsContract.CommonDataKinds.Email._ID,
        ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Email.DATA1
    };
    
    private ContentResolver mContentResolver;
    
	public EclairEmailAddressAdapter(Context context) {
		super(context, R.layout.recipient_dropdown_item, null);
		mContentResolver = context.getContentResolver();		
	}

	public final String convertToString(Cursor cursor) {
		String name = StringUtils.nullToEmpty(cursor.getString(NAME_INDEX));
		String email = StringUtils.nullToEmpty(cursor.getString(DATA_INDEX));
		// Null columns become empty, so a row with no name and address X yields "<X>".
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
        // A null constraint is sent as an empty filter segment.
        String name = constraint == null ? "" : constraint.toString();

        // The typed text is URI-encoded into the path, so characters such as '/' or spaces stay
        // within one segment.
        Uri contentUri = Uri.withAppendedPath(
        		ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                Uri.encode(name));
        Cursor cursor = mContentResolver.query(
                contentUri, PROJECTION,
				null, null,
                SORT_ORDER);
        // Counting forces the query to run here on the background thread rather than later on the
        // UI thread.
        if (cursor != null) cursor.getCount();// prefetch cursor results. 
        return cursor;
    }
	
}
