/*
 * Opens the adapter's popup at index 0 with the select-city string as its text whenever the bound
 * view is clicked, whatever view that is.
 */
package com.welderel;

import android.view.View;

import com.welderel.ui.SuggestionAdapter;

class CitySelectClickListener implements View.OnClickListener {
	CitySelectClickListener(final LinkedInActivity activity, final SuggestionAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	public void onClick(View view) {
		adapter.showPopup(0, activity.getString(R.string.linkdin_btn_select_city));
	}

	final LinkedInActivity activity;
	final SuggestionAdapter adapter;
}
