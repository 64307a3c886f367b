/*
 * Shows a list in a dialog with a text field above it: each change to the text is passed to the
 * adapter's filter when the adapter is Filterable, and a row click hands the dialog, the position
 * and the adapter's item to the listener. If the adapter had no items at construction, onStart
 * asks for the soft keyboard so the user can type at once. The progress bar calls post their
 * changes through a Handler made on the thread that built the dialog, so they may be called from
 * other threads.
 */
package com.welderel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welderel.R;

public class FilterableSingleChoiceDialog extends Dialog {
	
	public interface ActionListener {
		void onClick(DialogInterface dialog, int which, Object listAdapterItem);	
	}
	
	private final ListView mListView;
	private final EditText mFilterEdit;
	/**
	 * Taken once from the adapter's count at construction, and later filtering does not change it.
	 */
	private boolean isEmpty = true;
	private ProgressBar mProgressBar;
	/**
	 * Bound to the looper of the constructing thread, which the progress bar methods depend on.
	 */
	private Handler mHandler = new Handler();	
	
	public FilterableSingleChoiceDialog(Context context, final ListAdapter adapter, ActionListener listener) {
		this(context, adapter, listener, "filter");
	}

	public FilterableSingleChoiceDialog(Context context, final ListAdapter adapter, final ActionListener listener, String hint) {
		super(context, android.R.style.Theme_Dialog);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.auto_complete_dialog);
		
		isEmpty = adapter.getCount() == 0;
		
		setCancelable(true);

		mListView = (ListView) findViewById(R.id.city_list);
		mFilterEdit = (EditText) findViewById(R.id.cityEDT);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_title);
		
		TextWatcher filterTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Adapters that are not Filterable ignore the text, so typing leaves the list
				// unchanged.
				if (adapter instanceof Filterable)
					((Filterable) adapter).getFilter().filter(s);
			}
		};

		mFilterEdit.addTextChangedListener(filterTextWatcher);
		mFilterEdit.setHint(hint);
		mListView.setAdapter(adapter);

		if (listener != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The item is read from the adapter at the clicked position, so after
					// filtering it is the filtered item and not the one at that position in the
					// unfiltered list.
					Object item = adapter.getItem(position);
					listener.onClick(FilterableSingleChoiceDialog.this, position, item);
				}
			});
		}
		// A zero cache hint is transparent, so the list draws over the dialog background while
		// scrolling instead of over a solid color.
		mListView.setCacheColorHint(0);		
	}
	
	public void setEditable(boolean value) {
		if (value)
			mFilterEdit.setVisibility(View.VISIBLE);
		else 
			mFilterEdit.setVisibility(View.GONE);
	}
	
	public void hideVirtualKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(mFilterEdit.getWindowToken(), 0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if (isEmpty) {
			// Waits 100 ms before asking for the soft keyboard, and only when the adapter started
			// empty.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.showSoftInput(mFilterEdit, 0);
				}
			}, 100);
		}
	}
	
	public void showProgressBar() {
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				mProgressBar.setVisibility(View.VISIBLE);						
			}
		});
	}
	
	public void hideProgressBar() {
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		});
	}
	
}
