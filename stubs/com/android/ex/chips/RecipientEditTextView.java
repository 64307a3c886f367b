package com.android.ex.chips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * Stand-in for the AOSP chips library's RecipientEditTextView (com.android.ex.chips, not served):
 * a plain MultiAutoCompleteTextView for comma-separated "Name <address>" recipients, without chip
 * drawing.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
