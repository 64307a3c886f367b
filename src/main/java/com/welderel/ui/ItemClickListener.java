/*
 * Turns a row click in the dialog's list into an ItemPickListener call carrying the dialog, the
 * position and the adapter item.
 */
package com.welderel.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

class ItemClickListener implements AdapterView.OnItemClickListener {


    final AutoCompleteDialog dialog;
    final ListAdapter adapter;
    final ItemPickListener pickListener;

    ItemClickListener(AutoCompleteDialog dialog, ListAdapter adapter, ItemPickListener pickListener) {
        this.dialog = dialog;
        this.adapter = adapter;
        this.pickListener = pickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The item is read from the stored adapter at click time, so a filtered adapter yields the
        // filtered row.
        Object item = adapter.getItem(position);
        pickListener.onItemPicked(dialog, position, item);
    }
}
