/*
 * Holds the icon and three text views of one past-trip row, so PastTripsAdapter can bind without
 * repeated lookups. The views are found once in the inflated item view. The constructor also wires
 * click and context-menu callbacks that report the row's position to the shared
 * ItineraryActionListener.
 */
package com.welderel.ui.fragments.itinerary;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.R;

public class PastTripViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView upperText;
    TextView middleText;
    TextView bottomText;

    public PastTripViewHolder(View itemView, ItineraryActionListener listener) {
        super(itemView);
        this.icon = (ImageView)itemView.findViewById(R.id.icon);
        this.upperText = (TextView) itemView.findViewById(R.id.trip_upper_text);
        this.middleText = (TextView) itemView.findViewById(R.id.trip_middle_text);
        this.bottomText = (TextView) itemView.findViewById(R.id.trip_bottom_text);

        itemView.setOnClickListener(new PastTripClickListener(this, listener));
        ((Activity)itemView.getContext()).registerForContextMenu(itemView);

        // registerForContextMenu needs the item's context to be an Activity and makes that
        // activity the view's menu listener. This line replaces it, so menu creation goes to
        // PastTripContextMenuListener.
        itemView.setOnCreateContextMenuListener(new PastTripContextMenuListener(this, listener));

    }
}
