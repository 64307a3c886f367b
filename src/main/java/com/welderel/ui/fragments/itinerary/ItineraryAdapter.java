/*
 * Feeds a RecyclerView with trip summaries keyed by title. A last item whose labels are null is
 * shown as a sync footer with view type 1, and every other item as a trip row with view type 0.
 * Incoming lists first go through setUniqueItems, which drops nulls and later repeats of a title.
 * setItems then rebinds everything, while replaceItems compares the old and new lists by title and
 * sends range removals, insertions and changes. Row clicks and context menus reach the shared
 * ItineraryActionListener through the view holders, and a SparseBooleanArray holds the activated
 * row.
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
import com.welderel.ui.TripSummary;
import com.welderel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class ItineraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Trip summaries; the last one may be a footer item whose labels are null.
     */
    private List<TripSummary> items;
    private ItineraryActionListener listener;

    /**
     * Selection flags by adapter position, read in onBindViewHolder to set each row's activated
     * state.
     */
    private SparseBooleanArray selectedPositions;

    public ItineraryAdapter(Context context, List<TripSummary> items, ItineraryActionListener listener) {
        // A null list becomes an empty one, so size() calls elsewhere always have a list.
        this.items = items != null ? items : new ArrayList<TripSummary>();
        this.listener = listener;
        selectedPositions = new SparseBooleanArray();
        inflater = LayoutInflater.from(context);
        resetSelection();
    }

    /**
     * Gives the footer a title of its own to act as its diff key. It is treated as a footer only
     * while it is last and its labels are null.
     */
    public static TripSummary createFooterItem() {
        TripSummary footer = new TripSummary();
        footer.setTitle("-1[footer]");
        return footer;
    }

    /**
     * Returns null for an index out of range. When noFooter is set, it also returns null for a
     * last item with null labels. E.g. with 4 items where item 3 has null labels, getItemAt(3,
     * true) is null but getItemAt(3, false) returns item 3.
     */
    private TripSummary getItemAt(int index, boolean noFooter) {
        TripSummary rc = null;
        if (index >= 0 && index < items.size()) {
            rc = items.get(index);
            if (noFooter && (index == (items.size() - 1))) {
                if (rc.getLabels() == null) {
                    rc = null;
                }
            }
        }
        return rc;
    }

    private void updateItems(List<TripSummary> oldItems, List<TripSummary> newItems) {
        diffAndNotify(oldItems, newItems);
    }

    /**
     * Compares the lists by title in three passes: removals walking old items from the end,
     * insertions walking new items from the start, then an in-order check. oldItemCopy is edited
     * along the way, so each notification's positions match the list as the RecyclerView sees it
     * after the earlier ones.
     */
    private void diffAndNotify(List<TripSummary> oldItems, List<TripSummary> newItems) {
        //start with animations of structure and content changes (items added or removed)
        int endDelta = 0;
        // Maps each title to its index and is reused for each pass. A repeated title keeps its
        // last index.
        Hashtable<String, Integer> newItemsPositions = new Hashtable<String, Integer>();
        int newItemsCount = newItems.size();
        ArrayList<TripSummary> oldItemCopy = new ArrayList<TripSummary>(oldItems);
        boolean contentChanged = false;

        //prepare hash table based on model id for "new items"
        for (int i = 0; i < newItemsCount; ++i) {
            TripSummary item = newItems.get(i);
            newItemsPositions.put(item.getTitle(), i);
        }

        //animate removals of items that are on their last place for the last time
        int lastIndex = oldItemCopy.size() - 1;
        // Walking backwards keeps the indexes of unvisited items valid while removing, and joins
        // neighbouring missing titles into one range. E.g. for old [A,B,C,D] with B and C gone,
        // endDelta reaches 2 at B, and at A the code reports 2 removed from position 1.
        for (int i = lastIndex; i >= 0; --i) {
            TripSummary item = oldItemCopy.get(i);
            Integer newPositionValue = newItemsPositions.get(item.getTitle());
            if (newPositionValue == null) {
                ++endDelta;
                contentChanged = true;
                oldItemCopy.remove(i);
            } else if (endDelta > 0) {
                notifyItemRangeRemoved(i + 1, endDelta);
                endDelta = 0;
            }
        }
        // A run of removals that reaches the head of the list is reported here as starting at
        // position 0.
        if (endDelta > 0) {
            notifyItemRangeRemoved(0, endDelta);
        }
        //animate insertions of the new items
        //prepare hash table based on model id for remaining "old items"
        newItemsPositions.clear();
        int oldItemsCount = oldItemCopy.size();
        for (int i = 0; i < oldItemsCount; ++i) {
            TripSummary item = oldItemCopy.get(i);
            newItemsPositions.put(item.getTitle(), i);
        }
        endDelta = 0;
        // Each missing title is inserted into the copy at its new index, so a run ending before
        // index i started at i - endDelta. E.g. new [A,X,Y,D] over copy [A,D]: X and Y raise
        // endDelta to 2, and at D positions 1 and 2 are reported inserted.
        for (int i = 0; i < newItemsCount; ++i) {
            TripSummary newItem = newItems.get(i);
            Integer oldPositionValue = newItemsPositions.get(newItem.getTitle());
            if (oldPositionValue == null) {
                ++endDelta;
                oldItemCopy.add(i, newItem);
                contentChanged = true;
            } else {
                if (endDelta > 0) {
                    notifyItemRangeInserted(i - endDelta, endDelta);
                    endDelta = 0;
                }
            }
        }
        // A run at the tail ends at newItemsCount, so it started at newItemsCount - endDelta.
        if (endDelta > 0) {
            notifyItemRangeInserted(newItemsCount - endDelta, endDelta);
        }
        oldItemsCount = oldItemCopy.size();
        //generate new indexes based on ID now
        newItemsPositions.clear();
        for (int i = 0; i < oldItemsCount; ++i) {
            TripSummary item = oldItemCopy.get(i);
            newItemsPositions.put(item.getTitle(), i);
        }

        //update all changed items (detect if content of the model was changed)
        Set<Integer> itemsToUpdate = new HashSet<Integer>();
        TripSummary oldItem, newItem;
        String id;
        // With equal sizes, titles are compared in order. The first mismatch triggers a full
        // refresh and stops the loop; otherwise TripSummary.equals decides whether any content
        // changed.
        if (newItemsCount == oldItemsCount) {
            for (int i = 0; i < newItemsCount; ++i) {
                oldItem = oldItemCopy.get(i);
                id = oldItem.getTitle();
                newItem = newItems.get(i);
                if (!newItem.getTitle().equals(id)) {
                    notifyDataSetChanged();
                    contentChanged = true;
                    break;
                } else {
                    contentChanged = !oldItem.equals(newItem) || contentChanged;
                }
            }
        } else {
            //fallback: after removals and insertions both lists are expected to have the same size
            notifyDataSetChanged();
            contentChanged = true;
        }
        // Any change rebinds every position and clears the selection flags, because positions may
        // now refer to different trips.
        if (contentChanged) {
            if (newItemsCount > 0) {
                notifyItemRangeChanged(0, newItemsCount);
            }
            resetSelection();
        }
    }

    /**
     * Keeps the first item for each title, skips nulls and keeps the order. E.g. [A, null, B, A2],
     * where A2 has A's title, becomes [A, B]. An input of size 0 gives an empty list.
     */
    private void setUniqueItems(List<TripSummary> items) {
        int itemsCount = CollectionUtils.size(items);
        ArrayList<TripSummary> itemsNew = new ArrayList<TripSummary>(itemsCount);
        if (itemsCount > 0) {
            HashSet<String> seenIds = new HashSet<String>(itemsCount);
            String id;
            for (TripSummary itemOld : items) {
                if (itemOld != null) {
                    id = itemOld.getTitle();
                    if (!seenIds.contains(id)) {
                        seenIds.add(id);
                        itemsNew.add(itemOld);
                    }
                }
            }
        }
        this.items = itemsNew;
    }

    /**
     * Only the last position can be the footer, and only while its labels are null. An empty list
     * has none, because its size - 1 is -1 and index must be at least 0.
     */
    private boolean isFooterPosition(int index) {
        if (index >= 0) {
            if (index == (items.size() - 1)) {
                return items.get(index).getLabels() == null;
            }
        }
        return false;
    }

    /**
     * Puts an unselected flag at every position except the last.
     */
    private void resetSelection() {
        selectedPositions.clear();
        for (int i = 0; i < (items.size() - 1); ++i) {
            selectedPositions.append(i, false);
        }
    }

    /**
     * Linear search by title over every item except the last. Returns -1 when nothing matches,
     * which is always the case for a list of zero or one item.
     */
    public int findPositionById(String uniqueId) {
        int index = -1;
        List<TripSummary> items = this.items;
        int itemsCount = items.size() - 1;
        for (int i = 0; i < itemsCount; ++i) {
            TripSummary item = items.get(i);
            if (item.getTitle().equals(uniqueId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hides the footer: returns null for it and for indexes out of range.
     */
    public TripSummary getItem(int index) {
        return getItemAt(index, true);
    }

    /**
     * Removes duplicates and rebinds the whole list without per-item animation. Selection flags
     * are left as they are.
     */
    public void setItems(List<TripSummary> items) {
        setUniqueItems(items);
        notifyDataSetChanged();
    }

    public List<TripSummary> getItems() {
        return items;
    }

    /**
     * clearSelection empties the flags first, so the check below finds nothing and marks index
     * selected. The call always leaves exactly that one row selected.
     */
    public void toggleSelection(int index) {
        clearSelection();
        if (selectedPositions.get(index, false)) {
            selectedPositions.delete(index);
        } else {
            selectedPositions.put(index, true);
        }
        notifyItemChanged(index);
    }

    /**
     * Keeps the current list before setUniqueItems swaps in a new one, so the diff can compare the
     * two. The adapter already serves the new list while notifications are sent.
     */
    public void replaceItems(List<TripSummary> items) {
        List<TripSummary> oldItems = this.items;
        setUniqueItems(items);
        items = this.items;
        updateItems(oldItems, items);
    }

    public boolean hasItems() {
        return getItemCount() > 0;
    }

    /**
     * Drops every flag and rebinds all rows, so no row shows as activated.
     */
    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Checks the last position (or 0 for an empty list) for a footer. If one is there, it requests
     * a rebind of that row and returns true. The list itself is not changed.
     */
    public boolean removeTrailingFooter() {
        boolean modified = false;
        int index = items.size();
        index = index > 0 ? (index - 1) : 0;
        if (isFooterPosition(index)) {
            modified = true;
            notifyItemChanged(index);
        }
        return modified;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 1 selects the footer layout and 0 a trip row; onCreateViewHolder throws for any other
        // value.
        return isFooterPosition(position) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof TripViewHolder) {
            TripViewHolder itemViewHolder = (TripViewHolder) viewHolder;
            TripSummary item = items.get(position);
            itemViewHolder.iconView.setImageResource(item.getIconId());
            // Labels 0, 2 and 1 fill the upper, middle and bottom text in that order, so every
            // non-footer item needs at least three labels.
            itemViewHolder.upperText.setText(item.getLabels().get(0));
            itemViewHolder.middleText.setText(item.getLabels().get(2));
            itemViewHolder.bottomText.setText(item.getLabels().get(1));
            // setActivated exists only from Honeycomb on, so selection is not shown on older
            // releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemViewHolder.itemView.setActivated(selectedPositions.get(position, false));
            }
        } else if (viewHolder instanceof SyncFooterViewHolder) {
            SyncFooterViewHolder footerViewHolder = (SyncFooterViewHolder) viewHolder;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            // attachToRoot false lets RecyclerView add the view itself while the parent's layout
            // params still apply.
            View itemView = inflater.inflate(R.layout.trips_list_item, parent, false);
            viewHolder = new TripViewHolder(itemView, listener);
        } else if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.upcoming_trips_footer_button, parent, false);
            viewHolder = new SyncFooterViewHolder(itemView, listener);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }
}
