/*
 * Toggles the checked flag of one filter row in the adapter's shared list, then calls
 * notifyDataSetChanged so the list redraws its checkboxes.
 */
package com.welderel.carbooking;

import android.view.View;

class FilterItemClickListener implements View.OnClickListener {
    final CarFilterAdapter adapter;
    final int position;

    FilterItemClickListener(CarFilterAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        adapter.items.get(position).checked =
                !adapter.items.get(position).checked;
        adapter.notifyDataSetChanged();
    }
}
