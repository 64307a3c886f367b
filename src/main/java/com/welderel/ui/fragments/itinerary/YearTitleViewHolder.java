/*
 * Holds the year heading TextView, found once in the inflated row. PastTripsAdapter fills it from
 * a LabelHolder.
 */
package com.welderel.ui.fragments.itinerary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welderel.R;

public class YearTitleViewHolder extends RecyclerView.ViewHolder{
    TextView yearTitle;
    public YearTitleViewHolder(View itemView){
        super(itemView);
        yearTitle = (TextView) itemView.findViewById(R.id.year_title);
    }
}
