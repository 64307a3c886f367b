/*
 * A dialog that shows a list from the given adapter under a filter text box. Typing in the box
 * goes to FilterTextWatcher, and tapping a row goes through ItemClickListener to the optional
 * ItemPickListener. The helper classes FilterClickListener, ScrollKeyboardListener and
 * ShowKeyboardTask reach the filterInput field directly, which is why it is package-visible. The
 * soft keyboard is raised on start only when the adapter was empty at construction.
 */
package com.welderel.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welderel.R;

public class AutoCompleteDialog extends Dialog {

    private View filterView;

    private ProgressBar progressBar;

    /**
     * Decided once in the constructor, so rows added to the adapter later do not change whether
     * the keyboard is raised on start.
     */
    private boolean showKeyboardOnStart = true;
    private Handler handler = new Handler();
    private final ListView listView;
    final EditText filterInput;

    public AutoCompleteDialog(Context context, ListAdapter adapter,
                              ItemPickListener itemPickListener) {
        this(context, adapter, itemPickListener, context.getResources().getString(R.string.filter));
    }

    public AutoCompleteDialog(Context context, ListAdapter adapter,
                              ItemPickListener itemPickListener, String header) {

        super(context);
        //NoTitleOnly
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.auto_complete_dialog);

        // For example, an adapter with 3 rows keeps the keyboard hidden, while an empty adapter
        // gets it raised 100 ms after onStart.
        if (adapter.getCount() != 0) {
            showKeyboardOnStart = false;
        }
        setCancelable(true);
        listView = (ListView) findViewById(R.id.city_list);
        filterInput = (EditText) findViewById(R.id.cityEDT);
        progressBar = (ProgressBar) findViewById(R.id.progress_title);
        filterView = findViewById(R.id.dialog_filter);
        filterInput.addTextChangedListener(new FilterTextWatcher(this, adapter));
        filterInput.setOnClickListener(new FilterClickListener(this));
        filterInput.setHint(header);
        listView.setAdapter(adapter);
        // With a null listener no click handler is set, so tapping a row picks nothing.
        if (itemPickListener != null) {
            listView.setOnItemClickListener(new ItemClickListener(this, adapter, itemPickListener));
        }
        // A zero (transparent) cache colour hint lets the dialog background show through while the
        // list scrolls.
        listView.setCacheColorHint(0);
    }

    public void hideKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(filterInput.getWindowToken(), 0);
    }


    public void setFilterVisible(boolean isVisible) {
        if (isVisible) {
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);

        }
    }

    /**
     * Not called by the constructor; callers opt in to hiding the keyboard when the list scrolls.
     */
    public void attachScrollListener() {
        listView.setOnScrollListener(new ScrollKeyboardListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request is posted on the current thread's looper with a 100 ms delay so the dialog
        // window is up before the keyboard is asked for.
        if (showKeyboardOnStart)
            new Handler().postDelayed(new ShowKeyboardTask(this), 100L);
    }

}
