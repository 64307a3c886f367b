/*
 * Shows a list of contacts in the platform's two-line list item: the full name on the first line
 * and the headline on the second. Items are read straight from the list by position.
 */
package com.welderel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welderel.linkedin.LinkedInContact;

import java.util.List;

class ContactListAdapter extends BaseAdapter {
	public ContactListAdapter(final LinkedInSearchActivity activity, Context context, List contacts) {
		this.activity = activity;
		this.context = context;
		this.contacts = contacts;
	}

	public int getCount() {
		return this.contacts.size();
	}

	public Object getItem(int position) {
		return this.contacts.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a
		// contact.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is inflated only when there is no recycled view to reuse; otherwise the
			// recycled row is refilled with this position's contact.
			convertView = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_2, null);
		}
		LinkedInContact contact = this.contacts.get(position);
		TextView textViewLine1 = (TextView) convertView.findViewById(android.R.id.text1);
		TextView textViewLine2 = (TextView) convertView.findViewById(android.R.id.text2);
		// First and last name are joined with a space, e.g. "Ann" and "Lee" give "Ann Lee"; a null
		// name prints as "null".
		textViewLine1.setText(String.format("%s %s", contact.getFirstName(), contact.getLastName()));
		textViewLine2.setText(contact.getHeadline());

		return convertView;
	}

	final LinkedInSearchActivity activity;
	private Context context;
	private List<LinkedInContact> contacts;
}
