/*
 * A task posted by AutoCompleteDialog.onStart that asks the input method manager to show the soft
 * keyboard for the filter field, with no extra flags.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {

    final AutoCompleteDialog dialog;

    ShowKeyboardTask(final AutoCompleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        final InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(dialog.filterInput, 0);
    }
}
