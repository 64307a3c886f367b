/*
 * Feeds a RecyclerView a mixed list in which LabelHolder entries become year headings and all
 * other entries become trip rows. getItemViewType maps each entry to type 0 or 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. A position-keyed
 * SparseBooleanArray holds the selected row, shown through the row's activated state.
 */
package com.welderel.ui.fragments.itinerary;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.R;
import com.welderel.ui.LabelHolder;
import com.welderel.ui.TripSummary;

import java.util.List;

public class PastTripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries that are not LabelHolder must be TripSummary, because onBindViewHolder casts them to
     * that type.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    private ItineraryActionListener listener;

    /**
     * Maps a position to its selected flag; lookups default to false, so a missing position reads
     * as not selected.
     */
    private SparseBooleanArray selectedItems;

    public PastTripsAdapter(Context context, List<Object> items, ItineraryActionListener listener) {
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        selectedItems = new SparseBooleanArray();
        initSelection();
    }

    /**
     * Stores explicit false flags. Since lookups already default to false, these entries do not
     * change what a bind shows.
     */
    private void initSelection(){
        for (int i = 0; i < items.size()-1; i++) {
            selectedItems.append(i, false);
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears every selection and redraws, then marks pos as selected, so at most one row is
     * activated at a time. For example, toggling 3 after 5 leaves only row 3 selected.
     */
    public void toggleSelection(int pos) {

        clearSelection();
        if (selectedItems.get(pos, false)) {
            selectedItems.delete(pos);
        }
        else {
            selectedItems.put(pos, true);
        }
        notifyItemChanged(pos);
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must notify afterwards, as
     * RefreshTripsRunnable does. Existing flags stay keyed by position.
     */
    public void replaceItems(List<Object> items) {
        this.items = items;
        initSelection();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        // LabelHolder maps to 0 (year heading) and everything else to 1 (trip row).
        // onCreateViewHolder accepts only these two values.
        return items.get(position) instanceof LabelHolder ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PastTripViewHolder) {
            PastTripViewHolder tripViewHolder = (PastTripViewHolder) holder;
            TripSummary trip = (TripSummary) items.get(position);
            tripViewHolder.icon.setImageResource(trip.getIconId());
            // Labels are placed out of order: label 0 goes on the upper line, label 2 in the
            // middle and label 1 at the bottom. Each trip therefore needs at least three labels.
            tripViewHolder.upperText.setText(trip.getLabels().get(0));
            tripViewHolder.middleText.setText(trip.getLabels().get(2));
            tripViewHolder.bottomText.setText(trip.getLabels().get(1));
            // setActivated exists only from API 11, so older devices bind the row without a
            // selection highlight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tripViewHolder.itemView.setActivated(selectedItems.get(position, false));
            }
        } else if(holder instanceof YearTitleViewHolder) {
            YearTitleViewHolder yearHolder = (YearTitleViewHolder) holder;
            LabelHolder year = (LabelHolder) items.get(position);
            yearHolder.yearTitle.setText(year.getLabel());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == 1) {
            View view = inflater.inflate(R.layout.trips_list_item, parent, false);
            viewHolder = new PastTripViewHolder(view, listener);
        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.year_title_list_item, parent, false);
            viewHolder = new YearTitleViewHolder(view);
        } else {
            // Any type other than 0 or 1 is rejected; getItemViewType produces only those two.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }


}
