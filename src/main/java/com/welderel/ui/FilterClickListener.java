/*
 * Makes the filter field's cursor visible again on tap, undoing ScrollKeyboardListener hiding it.
 */
package com.welderel.ui;

import android.view.View;

class FilterClickListener implements View.OnClickListener {
    final AutoCompleteDialog dialog;

    FilterClickListener(AutoCompleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.filterInput.setCursorVisible(true);
    }
}
