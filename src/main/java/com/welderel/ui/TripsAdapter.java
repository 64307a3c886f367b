/*
 * Adapter for a list that mixes trip rows and header rows. TripSummary items inflate the trip
 * layout with an icon and three label lines, and LabelHolder items inflate the year title layout.
 * On tablets the row at selectedPosition gets the selected background and every other trip row
 * gets the normal one.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.LocalApplication;
import com.welderel.R;

import java.util.ArrayList;
import java.util.List;

public class TripsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The constructor copies the given items into this list, while setItems keeps the caller's
     * list instead.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public TripsAdapter(Context context, List<Object> items) {
        super();
        this.context = context;
        this.items.addAll(items);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Notifies so that rows redraw with the new highlight.
        notifyDataSetChanged();
    }

    public void setItems(List<Object> items) {
        // Does not notify, so callers must call notifyDataSetChanged.
        this.items = items;
    }

    public boolean isTripItem(int position) {
        return getItemViewType(position) == 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a LabelHolder is type 0 and is later cast to TripSummary, so the
        // list may hold only these two kinds of item.
        return (items.get(position) instanceof LabelHolder) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the ListView passes back only a convertView of the same type, so the
        // layout matches the findViewById calls below.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (getItemViewType(position) == 0) {
            TripSummary summary = (TripSummary) items.get(position);

            // A null entry makes getView return null.
            if (summary != null) {
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.trips_list_item, null);
                } else {
                    view = convertView;
                }

                final ImageView icon = (ImageView) view.findViewById(R.id.icon);
                icon.setImageResource(summary.getIconId());

                final TextView upperText = (TextView) view.findViewById(R.id.trip_upper_text);
                // The labels are placed out of order: index 0 goes on the upper line, index 2 on
                // the middle line and index 1 on the bottom line.
                upperText.setText(summary.getLabels().get(0));
                final TextView middleText = (TextView) view.findViewById(R.id.trip_middle_text);
                middleText.setText(summary.getLabels().get(2));
                final TextView bottomText = (TextView) view.findViewById(R.id.trip_bottom_text);
                bottomText.setText(summary.getLabels().get(1));

                if (LocalApplication.isTablet()) {
                    if (selectedPosition == position) {
                        view.setBackgroundResource(R.drawable.weather_list_item_selected);
                    } else {
                        view.setBackgroundResource(R.drawable.weather_list_item_normal);
                    }
                }
            }
        } else {
            LabelHolder title = (LabelHolder) items.get(position);

            if (title != null) {
                if (convertView == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.year_title_list_item, null);
                } else {
                    view = convertView;
                }

                final TextView text = (TextView) view.findViewById(R.id.year_title);
                text.setText(title.getLabel());
            }
        }

        return view;
    }
}
