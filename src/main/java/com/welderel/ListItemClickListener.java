/*
 * Forwards item clicks to the support object's onListItemClick. The parent must be a ListView,
 * because it is cast before forwarding.
 */
package com.welderel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	ListItemClickListener(final ListActivitySupport support) {
		this.support = support;
	}

	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		support.onListItemClick((ListView)parent, v, position, id);
	}

	final ListActivitySupport support;
}
