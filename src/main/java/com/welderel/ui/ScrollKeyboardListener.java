package com.welderel.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Attached only through AutoCompleteDialog.attachScrollListener.
 */
class ScrollKeyboardListener implements AbsListView.OnScrollListener  {
    final AutoCompleteDialog dialog;

    ScrollKeyboardListener(AutoCompleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE, so both touch scrolling and flinging hide the keyboard and
        // cursor, while returning to idle does nothing.
        if (scrollState != 0) {
            final InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(dialog.filterInput.getWindowToken(), 0);
            // The cursor comes back when the filter field is tapped, through FilterClickListener.
            dialog.filterInput.setCursorVisible(false);
        }
    }
}
