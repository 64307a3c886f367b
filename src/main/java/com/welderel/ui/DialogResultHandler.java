/*
 * Handles a pick from the suggestion dialog. It hides the keyboard, dismisses the dialog and drops
 * the adapter's popup reference, then passes a non-null pick to the selection listener and copies
 * the pick's text into the bound view.
 */
package com.welderel.ui;

import android.content.DialogInterface;

class DialogResultHandler implements ItemPickListener {
    final SuggestionAdapter owner;

    DialogResultHandler(SuggestionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemPicked(DialogInterface dialog, int which, Object param) {
        // The dialog must be an AutoCompleteDialog, or this cast throws.
        AutoCompleteDialog ac = (AutoCompleteDialog) dialog;
        ac.hideKeyboard();
        dialog.dismiss();
        // The reference is cleared only when it still points to this dialog, so a newer popup
        // opened by showPopup is kept.
        if (dialog == owner.popup) {
            owner.popup = null;
        }
        if ((param != null) && (param != null)) {
            owner.selectionListener.onItemSelected(param);
            if (owner.textView != null) {
                owner.textView.setText(param.toString());
            }
        }
    }
}
