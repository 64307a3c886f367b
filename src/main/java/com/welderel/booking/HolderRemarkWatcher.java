/*
 * Restricts the holder remark field to Latin letters like the name watcher, but removes one
 * character per call. It relies on the recursive afterTextChanged that each delete fires to remove
 * the rest. The removing flag tells the first call apart from the nested ones, so only the first
 * call shows the alert dialog.
 */
package com.welderel.booking;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welderel.R;
import com.welderel.ViewHelper;

class HolderRemarkWatcher implements TextWatcher {

	final BookingReservationActivity activity;
	final EditText editText;
	private boolean removing;
	
	HolderRemarkWatcher(BookingReservationActivity activity, EditText editText) {
		this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // only Latin letters are allowed; drop the first other character
        int position = -1;
        for(char c : s.toString().toCharArray()){
            if(!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))){
                position = s.toString().indexOf(c);
                break;
            }
        }

        if(position != -1){
            // outer is true only in the call that began the cleanup; nested calls delete their
            // character and return. For example, with "a1 b" the outer call deletes "1", a nested
            // call deletes the space, and a further one finds nothing. The outer call then clears
            // the flag and shows the dialog.
            boolean outer = !removing;
            removing = true;
            s.delete(position, position + 1);
            if(!outer){
                return;
            }
            removing = false;
            android.app.Dialog mAlertDialog = ViewHelper.buildAlertDialog(activity, null, activity.getString(R.string.error_msg_header), activity.getString(R.string.holders_name_remark_dialog), activity.getString(R.string.dialog_button_ok), true);
            mAlertDialog.show();
        }
    }
}
