/*
 * Offers a fixed list of FilterableItem values through a pick dialog. The constructor keeps an
 * unmodifiable view of the items and makes a released touch on the TextView open a
 * FilterableSingleChoiceDialog backed by this adapter. mFilter keeps the items whose
 * filter(prefix) accepts the trimmed, lowercased text, ordered by where the prefix first occurs in
 * each item's lowercased toString. publishResults then swaps that list into mItems, and empty text
 * yields all items. mItems stays null until the first filtering run, so getCount reports 0 before
 * then.
 */
package com.welderel.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welderel.R;
import com.welderel.utils.Wlg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StaticAutocompleteAdapter<T extends FilterableItem>
		extends BaseAdapter
		implements Filterable {
	protected static final String TAG = StaticAutocompleteAdapter.class
			.getSimpleName();
	private final Object mLock = new Object();
	private final List<T> mAllItems;
	private final AutoCompleteListener<T> mListener;
	private Context mContext;
	private List<T> mItems;
	private final TextView mTextView;
	private final String mHint;

	public interface AutoCompleteListener<T> {
		void onAutocompleteDone(T obj);
	}

	public StaticAutocompleteAdapter(Context context, List<T> items,
			final TextView textView, final String hint,
			AutoCompleteListener<T> listener) {
		this.mContext = context;
		// unmodifiableList is a read-only view, so later changes to the caller's list still show
		// through mAllItems.
		this.mAllItems = Collections.unmodifiableList(items);
		this.mTextView = textView;
		this.mHint = hint;
		this.mListener = listener;

		// textView is dereferenced here, so the constructor needs a non-null TextView.
		mTextView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showDialog(0, mHint);
					// The release is consumed, so the TextView does not also handle it.
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever filtering reorders mItems.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.simple_list_item_1, null);
		}

		TextView itemText = (TextView) view.findViewById(R.id.text1);
		T item = mItems.get(position);
		itemText.setText(item.toString());

		return view;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	public void showDialog(int position, String hint) {
		FilterableSingleChoiceDialog.ActionListener listener = new FilterableSingleChoiceDialog.ActionListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(DialogInterface dialog, int which, Object obj) {
				FilterableSingleChoiceDialog d = (FilterableSingleChoiceDialog) dialog;
				d.hideVirtualKeyboard();
				dialog.dismiss();

				if (obj != null) {
					T res = (T) obj;
					if (mListener != null) {
						mListener.onAutocompleteDone(res);
					}

					if (mTextView != null) {
						mTextView.setText(res.toString());
					}
				}
			}
		};

		FilterableSingleChoiceDialog dialog = new FilterableSingleChoiceDialog(
				mContext, this, listener, hint);
		dialog.show();
	}

	private Filter mFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraints) {
			// Text is trimmed and lowercased before matching, so "  Ro " searches for "ro".
			final String prefix = constraints.toString().trim().toLowerCase();
			FilterResults results = new FilterResults();

			// The first run fills mItems from a copy of all items, taking mLock while assigning it
			// on the worker thread.
			if (mItems == null) {
				synchronized (mLock) {
					mItems = new ArrayList<T>(mAllItems);
				}
			}

			List<T> values = new ArrayList<T>();

			// Empty text returns every item in its original order, with no sorting.
			if (prefix == null || prefix.length() == 0) {
				values.addAll(mAllItems);
				results.values = values;
				results.count = values.size();

			} else {
				for (int i = 0; i < mAllItems.size(); i++) {
					final T item = mAllItems.get(i);
					if (item.filter(prefix))
						values.add(item);
				}

				// Earlier match positions come first
				Collections.sort(values, new Comparator<T>() {
					@Override
					public int compare(T object1, T object2) {
						// Sorts by the prefix's first position in each item's text. With "ro",
						// "Rome" (index 0) comes before "Cairo" (index 3). An accepted item whose
						// text lacks the prefix gets -1 and sorts first.
						return object1.toString().toLowerCase()
								.indexOf(prefix)
								- object2.toString().toLowerCase()
										.indexOf(prefix);
					}
				});

				results.values = values;
				results.count = values.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			Wlg.i(TAG, "~~ public results");
			// performFiltering always sets values, so mItems is replaced each time. An empty list
			// invalidates the data set instead of only notifying a change.
			if (results.values != null) {
				mItems = (List<T>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	};
}
