/*
 * Adapts a shared list of FilterItem rows to checkable list views and uses FilterItemViewHolder to
 * cache row widgets. Row clicks go to FilterItemClickListener, which flips the item's checked flag
 * in this same items list and calls notifyDataSetChanged. getView then redraws each checkbox from
 * the list.
 */
package com.welderel.carbooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welderel.R;

import java.util.List;

public class CarFilterAdapter extends BaseAdapter {
    /**
     * Package-visible so FilterItemClickListener can toggle entries; the constructor stores the
     * caller's list as given, so changes show on both sides.
     */
    List<FilterItem> items;
    private Context context;

    public CarFilterAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FilterItemViewHolder holder;
        // A null convertView means there is no recycled row to reuse, so one is inflated and
        // tagged with its holder; later calls then skip the findViewById lookups.
        if (convertView == null) {

            holder = new FilterItemViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.simple_list_item_checked_1, null);

            holder.label = (TextView) convertView
                    .findViewById(R.id.check_box_text);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.one_row_text_checkbox);
            holder.layout = convertView.findViewById(R.id.main_car_filter_layout);

            convertView.setTag(holder);
        } else {

            holder = (FilterItemViewHolder) convertView.getTag();
        }

        // Toggle the item when its row is clicked
        holder.layout.setOnClickListener(new FilterItemClickListener(this, position));


        // Set the checkbox text and checked state
        holder.label.setText(items.get(position).label);
        holder.checkBox.setChecked(items.get(position).checked);

        return convertView;
    }


}
