/*
 * Holds one display row: a label, an optional value and an optional action intent. Label and value
 * stay fixed after construction; only the four-argument constructor sets the intent, so it is
 * otherwise null.
 */
package com.welderel.ui.itembase;

import android.content.Intent;

public class ListItem {
	public static final int TYPE_MAP = 1;
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_EMAIL = 4; 
	
	private final CharSequence mName;
	private final CharSequence mValue;
	private Intent mIntent;
	public ListItem(CharSequence name) {
		mName = name;
		mValue = null;
	}
	public ListItem(CharSequence name, CharSequence value) {
		mName = name;
		mValue = value;
	}
	public ListItem(CharSequence name, CharSequence value, Intent intent, int intentType) {
		mName = name;
		mValue = value;
		mIntent = intent;
	}
	public Intent getIntent(){
		return mIntent;
	}
	public CharSequence getName() {
		return mName;
	}
	
	public CharSequence getValue(){
		return mValue;
	}

}
