/*
 * Holds a row's title and text views so a reused row skips the view lookups.
 */
package com.welderel.ui.wizard;

import android.widget.TextView;

class ItemViewHolder {
    TextView textView;
    TextView titleView;
}
