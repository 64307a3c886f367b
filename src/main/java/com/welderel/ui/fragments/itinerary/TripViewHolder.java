/*
 * Caches a trip row's icon and three text views for the adapter to fill. It also attaches click
 * and context-menu handlers that report to the action listener.
 */
package com.welderel.ui.fragments.itinerary;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.R;

public class TripViewHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView upperText;
    TextView middleText;
    TextView bottomText;

    public TripViewHolder(View itemView, ItineraryActionListener listener) {
        super(itemView);
        this.iconView = (ImageView) itemView.findViewById(R.id.icon);
        this.upperText = (TextView) itemView.findViewById(R.id.trip_upper_text);
        this.middleText = (TextView) itemView.findViewById(R.id.trip_middle_text);
        this.bottomText = (TextView) itemView.findViewById(R.id.trip_bottom_text);
        itemView.setOnClickListener(new TripClickListener(this, listener));
        ((Activity) itemView.getContext()).registerForContextMenu(itemView);
        // registerForContextMenu, called just before this line, casts the row's context to
        // Activity, so the row must be inflated with an Activity context. Together with this
        // listener, a long press builds the menu through the action listener.
        itemView.setOnCreateContextMenuListener(new TripContextMenuListener(this, listener));
    }
}
