package com.welderel.ui.customviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * An ArrayAdapter that keeps a stable id for each of its items.
 * 
 * @param <T>
 *            item type
 */

public abstract class StableIdArrayAdapter<T> extends ArrayAdapter<T> {

	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;
	
	protected int itemLayoutRes;
	/**
	 * Keyed by the item itself through equals and hashCode, so equal items share one entry and one
	 * id.
	 */
	protected HashMap<T, Integer> positionIds = new HashMap<T, Integer>();
	final int INVALID_ID = -1;
	protected int nextStableId;
	
	public StableIdArrayAdapter(Context theContext, int layoutRes, List<T> theItems) {
		super(theContext, layoutRes, theItems);
		items = theItems;
		context = theContext;
		itemLayoutRes = layoutRes;
		inflater = LayoutInflater.from(context);
		rebuildIds();
	}
	
	/**
	 * Ids run 0 to n-1 in list order, and nextStableId ends at n.
	 */
	public void rebuildIds() {
		positionIds.clear();
		nextStableId = 0;
		for (int i = 0; i < items.size(); i++) {
			positionIds.put(items.get(i), nextStableId++);
		}
	}
	
	/**
	 * Increments the next id and assigns it to the item at the given position.
	 * @param from
	 */
	public void assignNewId(int from) {
		// The id given is always above every id from rebuildIds, e.g. after three items (0 to 2,
		// next 3) the new item gets 4.
		positionIds.put(items.get(from), ++nextStableId);
	}
	
	/**
	 * Returns -1 for out-of-range positions and for items without an id.
	 */
	@Override
	public long getItemId(int position) {
		int id = INVALID_ID;
		if (position >= 0 && position < items.size()) {
			T item = getItem(position);
			if (positionIds.containsKey(item)) {
				id = positionIds.get(item);

			}
		}
		return (long) id;
	}
	
	/**
	 * DynamicListView keys its animation maps by these ids, so they must follow items across data
	 * changes.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

}
