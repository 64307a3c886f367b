package com.welderel.ui.fragments.sharetrip;

import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welderel.R;
import com.welderel.utils.StringUtils;

/**
 * Enables the send button of a share screen while its recipient field holds text. Layouts without
 * a send button (phones) are left alone.
 */
public class RecipientTextWatcher implements TextWatcher {
    private final Fragment owner;

    public RecipientTextWatcher(Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View root = owner.getView();
        View sendButton = root == null ? null : root.findViewById(R.id.send_button);
        if (sendButton != null) {
            sendButton.setEnabled(!StringUtils.isBlank(s));
        }
    }
}
