/*
 * List adapter over TextItem entries, one line of text each, with an enabled state per item.
 * Filtering goes through a TextItemFilter, which prefix-matches only when filterEnabled is true
 * and otherwise republishes the full list.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welderel.R;

import java.util.ArrayList;
import java.util.List;

public class TextItemAdapter extends BaseAdapter implements Filterable {
    static final String TAG = TextItemAdapter.class.getName();
    protected TextItemFilter filter;

    protected List<TextItem> items;
    protected Context context;
    /**
     * False by default, so filtering passes every item through.
     */
    protected boolean filterEnabled;

    public TextItemAdapter(Context context) {
        filter = new TextItemFilter(this);
        items = new ArrayList<TextItem>();

        filterEnabled = false;
        this.context = context;
    }

    /**
     * Stores the list without notifying. The filter later notices the new list and treats it as
     * the full set.
     */
    public void setItems(List<TextItem> newItems) {
        items = newItems;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, and that defers to the
        // item.
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; items are not told apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            int resource = R.layout.simple_list_item_1;
            view = inflater.inflate(resource, null);
        }

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        text1.setText((items.get(position)).getText());

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return (items.get(position)).isEnabled();
    }
}
