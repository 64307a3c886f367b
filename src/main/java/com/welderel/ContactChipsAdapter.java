/*
 * Recipient adapter from the chips library; it gives the context to the base class and keeps the
 * share-trip activity as its only added field.
 */
package com.welderel;

import android.content.Context;

import com.android.ex.chips.BaseRecipientAdapter;

class ContactChipsAdapter extends BaseRecipientAdapter {
	ContactChipsAdapter(final NewShareTripActivity activity, final Context context) {
	  super(context);
	  this.activity = activity;
  }
	
	final NewShareTripActivity activity;
}
