/*
 * Attaches a ManageCreditCardsClickListener, built around this preference, in every constructor,
 * so clicks go to that listener. It also keeps the constructing context in a field.
 */
package com.welderel.ui;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class ManageCreditCardsPreference extends Preference {
	Context context;
	public ManageCreditCardsPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		bindClickListener();
		
	}
	
	public ManageCreditCardsPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bindClickListener();
		
	}
	
	public ManageCreditCardsPreference(Context context) {
		super(context);
		this.context = context;
		bindClickListener();
	}
	
	private void bindClickListener(){
		// A Preference holds one click listener, so setting another later replaces this one.
		setOnPreferenceClickListener(new ManageCreditCardsClickListener(this));
	}
}
