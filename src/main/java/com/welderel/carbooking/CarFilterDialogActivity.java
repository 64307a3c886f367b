/*
 * Shows a multi-select list of rental company names with select-all, clear-all and apply buttons,
 * and returns the checked flags to the caller. onCreate pairs the "companies" and "selected"
 * intent arrays into FilterItem objects held by the adapter. The button listeners receive this
 * activity and call back into it, and every change edits those shared items before the list is
 * refreshed.
 */
package com.welderel.carbooking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.welderel.BaseListActivity;
import com.welderel.R;

import java.util.ArrayList;
import java.util.List;

public class CarFilterDialogActivity extends BaseListActivity {

	private CarFilterAdapter adapter;
	private List<FilterItem> items;

	/**
	 * Flags are set in place, then the adapter is notified so the rows redraw.
	 */
	final void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).checked = true;
		}
		adapter.notifyDataSetChanged();
	}

	final void deselectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).checked = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The array is sized by the adapter's count, which comes from the same items list. It is
	 * returned as "selected" with result code 10.
	 */
	final void returnSelection() {
		Intent returnIntent = new Intent();
		boolean[] selectedItems = new boolean[getListAdapter().getCount()];
		for (int i = 0; i < items.size(); i++) {
			selectedItems[i] = items.get(i).checked;	
		}
		returnIntent.putExtra("selected",selectedItems);
		setResult(10, returnIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_filter_dialog);
		setTitle(R.string.rental_company);
		getWindow().setBackgroundDrawableResource(R.color.color_t1);
		// The "selected" array must be at least as long as "companies", and both must be present
		// whenever any extras exist.
		if(getIntent()!=null && getIntent().getExtras()!= null){
			String[] companies = getIntent().getStringArrayExtra("companies");
			boolean[] selectedItems = getIntent().getBooleanArrayExtra("selected");
			items = new ArrayList<>();
			for (int i = 0; i < companies.length; i++) {
				FilterItem item = new FilterItem(companies[i],selectedItems[i]);
				items.add(item);
			}
			adapter = new CarFilterAdapter(this, items);
			getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			setListAdapter(adapter);
			findViewById(R.id.car_dialog_dismiss_all).setOnClickListener(new DeselectAllClickListener(this));
			findViewById(R.id.car_dialog_select_all).setOnClickListener(new SelectAllClickListener(this));
			findViewById(R.id.car_dialog_apply).setOnClickListener(new FilterApplyClickListener(this));
		}

	}
}
