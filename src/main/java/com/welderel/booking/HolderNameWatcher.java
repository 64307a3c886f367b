/*
 * Keeps the holder name field to Latin letters a–z and A–Z. After each edit it finds the first
 * other character and deletes every such character from there to the end in one backward pass. It
 * then shows an alert dialog explaining the rule. The removing flag marks that pass, since each
 * delete on the Editable fires afterTextChanged again.
 */
package com.welderel.booking;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welderel.R;
import com.welderel.ViewHelper;

class HolderNameWatcher implements TextWatcher {

	final BookingReservationActivity activity;
	final EditText editText;
	private boolean removing;
	
	HolderNameWatcher(BookingReservationActivity activity, EditText editText) {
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
        // only Latin letters are allowed; drop every other character
        if(removing){
            return;
        }
        int position = -1;
        // The loop stops at the first non-letter, and indexOf then gives its index, because that
        // is also the first occurrence of that character.
        for(char c : s.toString().toCharArray()){
            if(!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))){
                position = s.toString().indexOf(c);
                break;
            }
        }

        if(position != -1){
            // Remove all non-letters in one pass; the nested watcher calls are skipped.
            // Empty text finds nothing.
            removing = true;
            // Walking from the end keeps the indices of unchecked characters valid after each
            // delete. Spaces count as non-letters too: for example, "Ab1 c" gives position 2 and
            // ends as "Abc".
            for(int i = s.length() - 1; i >= position; i--){
                char ch = s.charAt(i);
                if(!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))){
                    s.delete(i, i + 1);
                }
            }
            removing = false;
            android.app.Dialog mAlertDialog = ViewHelper.buildAlertDialog(activity, null, activity.getString(R.string.error_msg_header), activity.getString(R.string.holders_name_remark_dialog), activity.getString(R.string.dialog_button_ok), true);
            mAlertDialog.show();
        }
    }
}
